/*
 * Mutable pair of float coordinates; fields are public and never validated.
 */
package com.dalsalor.jplot.Models;

public class PointXY {
    public float x, y;
    public PointXY(float x, float y){
        this.x=x;
        this.y=y;
    }
}
