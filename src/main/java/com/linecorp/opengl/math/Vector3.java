/*
 * A three-float vector held in a public array, with named constants, copying, a dot product and
 * value equality.
 */
package com.linecorp.opengl.math;

/**
 * Simple Vector3 class
 *
 */
public class Vector3 {
    
    /**
     * These constants keep writable values arrays, so a write through one is seen by every user.
     */
    public static final Vector3 ZERO = new Vector3(0, 0, 0);
    
    public static final Vector3 ONE = new Vector3(1, 1, 1);
    
    public static final Vector3 UNIT_X = new Vector3(1, 0, 0);
    
    public static final Vector3 UNIT_Y = new Vector3(0, 1, 0);
    
    public static final Vector3 UNIT_Z = new Vector3(0, 0, 1);
    
    public final float[] values = new float[3];
    
    public Vector3() {
        // do nothing
    }
    
    public Vector3(float x, float y, float z) {
        this.values[0] = x;
        this.values[1] = y;
        this.values[2] = z;
    }
    
    public Vector3(Vector3 other) {
        this.values[0] = other.values[0];
        this.values[1] = other.values[1];
        this.values[2] = other.values[2];
    }
    
    /**
     * Sum of componentwise products; Matrix4.setReflection uses it for the plane offset, e.g.
     * (0,1,0)·(0,2,0) = 2.
     */
    public float dot(Vector3 other) {
        return this.values[0] * other.values[0] + this.values[1] * other.values[1] + this.values[2] * other.values[2];
    }
    
    @Override
    public String toString() {
        return "values[0]: " + values[0] + " values[1]: " + values[1] + " values[2]: " + values[2];
    }
    
    public Vector3 copy() {
        return new Vector3(this);
    }
    
    /*
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() and never throws despite the declared exception.
        return copy();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Vector3)) {
            return false;
        }
        final float[] values = ((Vector3)obj).values;
        // Compares floats with ==, so 0.0f equals -0.0f and a NaN component makes a vector unequal
        // even to itself.
        return values[0] == this.values[0] && values[1] == this.values[1] && values[2] == this.values[2];
    }
}
