package com.elmetra.clubx.base.entity;

/**
 * Answer of collecting or uncollecting an article; callers only need that it arrived, so it
 * declares no fields.
 */
public class Success {
}
