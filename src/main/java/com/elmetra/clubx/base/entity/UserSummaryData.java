package com.elmetra.clubx.base.entity;

/**
 * Element type of UserSummaryDataPayload.datas; nothing builds or reads one, so it declares no
 * fields.
 */
public class UserSummaryData {
}
