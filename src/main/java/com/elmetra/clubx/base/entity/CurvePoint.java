/*
 * Mutable pair of public float coordinates with no behaviour of its own.
 */
package com.elmetra.clubx.base.entity;

/**
 * 曲线点
 */
public class CurvePoint {
    public float X;
    public float Y;
}
