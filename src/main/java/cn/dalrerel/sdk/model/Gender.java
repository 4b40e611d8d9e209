/*
 * Two constants; ordinal() gives MALE 0 and FEMALE 1.
 */
package cn.dalrerel.sdk.model;

public enum Gender {
    MALE, FEMALE
}
