package com.elmetra.clubx.base.entity;

/**
 * Type of RankPersonList.current; nothing reads its content, so it declares no fields and Jackson
 * skips whatever the response carries there.
 */
public class RankCurrent {
}
