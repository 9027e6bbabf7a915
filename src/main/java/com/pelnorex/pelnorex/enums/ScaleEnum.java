/*
 * Converts an area by multiplying it by a fixed factor, so TransformFeetSquare(50) returns 50 ×
 * 10.764 = 538.2.
 */
package com.pelnorex.pelnorex.enums;

public enum ScaleEnum {
    MeterTransformSquareFeet(10.764);
    double scale;
    ScaleEnum(double scale) {
        this.scale = scale;
    }

    public double TransformFeetSquare(double destinyScale){
        return destinyScale *scale;
    }

    public double getScale() {
        return scale;
    }
}
