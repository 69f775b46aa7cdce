/*
 * A 4x4 float matrix kept in one 16-element array that callers read and write directly. The
 * constructors, set and setIdentity fill the array, while setRotation and setReflection overwrite
 * all of it with a transform. multiply, premultiply and applyOrientation combine it in place with
 * another matrix, so each of them changes the receiver. setRotation lays out its entries
 * column-major, and multiply, premultiply, the 16-argument constructor and toString index entry
 * (row i, column j) as values[4*i + j].
 */
package com.linecorp.opengl.math;

/**
 * Simple matrix 4x4 class
 *
 */
public class Matrix4 {
    
    /**
     * The reference is final but the values array is writable, so a write through ZERO or IDENTITY
     * is seen by every user; copy() gives an independent matrix.
     */
    public static final Matrix4 ZERO = new Matrix4(
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0);
    
    public static final Matrix4 IDENTITY = new Matrix4(
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1);
    
    /**
     * Always 16 entries, and the final field is never replaced, so a reference to this array held
     * elsewhere keeps seeing later changes.
     */
    public final float[] values = new float[16];
    
    public Matrix4() {
        // do nothing
    }
    
    /**
     * Copies entry by entry into this matrix's own array, so later changes to other do not reach
     * it.
     */
    public Matrix4(Matrix4 other) {
        this.values[0] = other.values[0];
        this.values[1] = other.values[1];
        this.values[2] = other.values[2];
        this.values[3] = other.values[3];
        this.values[4] = other.values[4];
        this.values[5] = other.values[5];
        this.values[6] = other.values[6];
        this.values[7] = other.values[7];
        this.values[8] = other.values[8];
        this.values[9] = other.values[9];
        this.values[10] = other.values[10];
        this.values[11] = other.values[11];
        this.values[12] = other.values[12];
        this.values[13] = other.values[13];
        this.values[14] = other.values[14];
        this.values[15] = other.values[15];
    }
    
    /**
     * Arguments go in order to values[0] through values[15], so vRC lands at index 4*R + C; ZERO
     * and IDENTITY are built this way.
     */
    public Matrix4(
            float v00, float v01, float v02, float v03,
            float v10, float v11, float v12, float v13,
            float v20, float v21, float v22, float v23,
            float v30, float v31, float v32, float v33) {
        this.values[0] = v00;
        this.values[1] = v01;
        this.values[2] = v02;
        this.values[3] = v03;
        this.values[4] = v10;
        this.values[5] = v11;
        this.values[6] = v12;
        this.values[7] = v13;
        this.values[8] = v20;
        this.values[9] = v21;
        this.values[10] = v22;
        this.values[11] = v23;
        this.values[12] = v30;
        this.values[13] = v31;
        this.values[14] = v32;
        this.values[15] = v33;
    }
    
    /**
     * Reads only the first 16 entries of value and ignores any extra ones. A shorter array throws
     * ArrayIndexOutOfBoundsException partway through, leaving this matrix partly updated.
     */
    public void set(float[] value) {
        this.values[0] = value[0];
        this.values[1] = value[1];
        this.values[2] = value[2];
        this.values[3] = value[3];
        this.values[4] = value[4];
        this.values[5] = value[5];
        this.values[6] = value[6];
        this.values[7] = value[7];
        this.values[8] = value[8];
        this.values[9] = value[9];
        this.values[10] = value[10];
        this.values[11] = value[11];
        this.values[12] = value[12];
        this.values[13] = value[13];
        this.values[14] = value[14];
        this.values[15] = value[15];
    }
    
    public void setIdentity() {
        this.values[0] = 1;
        this.values[1] = 0;
        this.values[2] = 0;
        this.values[3] = 0;
        this.values[4] = 0;
        this.values[5] = 1;
        this.values[6] = 0;
        this.values[7] = 0;
        this.values[8] = 0;
        this.values[9] = 0;
        this.values[10] = 1;
        this.values[11] = 0;
        this.values[12] = 0;
        this.values[13] = 0;
        this.values[14] = 0;
        this.values[15] = 1;
    }
    
    /**
     * Angle is in radians, as Math.cos and Math.sin take, and the result is a pure rotation only
     * when axis has unit length. All 16 entries are overwritten, so any earlier translation is
     * lost. Example: PI/2 about (0,0,1) gives cos 0 and sin 1, so values[0] and values[5] become
     * 0, values[4] becomes -1 and values[1] becomes 1.
     */
    public void setRotation(float angle, Vector3 axis) {
        final float cos = (float)Math.cos(angle);
        final float sin = (float)Math.sin(angle);
        // t is 1 - cos, the factor shared by the xx, xy, xz, yy, yz and zz terms of the formula
        // below.
        final float t = 1 - cos;
        final float xt = axis.values[0] * axis.values[0];
        final float yt = axis.values[1] * axis.values[1];
        final float zt = axis.values[2] * axis.values[2];
        final float xya = axis.values[0] * axis.values[1] * t;
        final float xza = axis.values[0] * axis.values[2] * t;
        final float yza = axis.values[1] * axis.values[2] * t;
        final float xsa = axis.values[0] * sin;
        final float ysa = axis.values[1] * sin;
        final float zsa = axis.values[2] * sin;
        
        // Rx: rotation about X
        // Ry: rotation about Y
        // Rz: rotation about Z
        // R: rotation matrix
        //
        // Rx = | 1  0  0 |  Ry = |  c  0  s |  Rz = | c -s  0 |
        //      | 0  c -s |       |  0  1  0 |       | s  c  0 |
        //      | 0  s  c |       | -s  0  c |       | 0  0  1 |
        //
        //          | xx(1-c)+c    xy(1-c)-zs   xz(1-c)+ys |
        //      R = | xy(1-c)+zs   yy(1-c)+c    yz(1-c)-xs |
        //          | xz(1-c)-ys   yz(1-c)+xs   zz(1-c)+c  |
        //
        this.values[0] = xt * t + cos;  this.values[4] = xya - zsa; this.values[8] = xza + ysa; this.values[12] = 0f;
        this.values[1] = xya + zsa; this.values[5] = yt * t + cos;   this.values[9] = yza - xsa; this.values[13] = 0f;
        this.values[2] = xza - ysa; this.values[6] = yza + xsa; this.values[10] = zt * t + cos;  this.values[14] = 0f;
        // Together with indices 12 to 14 above, this clears the translation and projection slots
        // and sets 15 to 1.
        this.values[3] = 0f;        this.values[7] = 0f;        this.values[11] = 0f;        this.values[15] = 1f;
        
        // column major
        // x  xy xz  0 - 0  4  8 12
        // xy y  yz  0 - 1  5  9 13
        // xz yz z   0 - 2  6 10 14
        // 0  0  0   1 - 3  7 11 15
    }
    
    /**
     * Replaces this with this × other under the values[4*i + j] reading, so each result entry is
     * row i of this dotted with column j of other. For example, v01 sums values[0..3] of this
     * against other's indices 1, 5, 9 and 13.
     */
    public void multiply(Matrix4 other) {
        // All 16 sums go into locals before any write, because each sum reads four entries of
        // this; writing in place would feed updated entries into later sums. Holding them also
        // lets multiply(this) square the matrix.
        final float v00 = this.values[0] * other.values[0] + this.values[1] * other.values[4] + this.values[2] * other.values[ 8] + this.values[3] * other.values[12];
        final float v01 = this.values[0] * other.values[1] + this.values[1] * other.values[5] + this.values[2] * other.values[ 9] + this.values[3] * other.values[13];
        final float v02 = this.values[0] * other.values[2] + this.values[1] * other.values[6] + this.values[2] * other.values[10] + this.values[3] * other.values[14];
        final float v03 = this.values[0] * other.values[3] + this.values[1] * other.values[7] + this.values[2] * other.values[11] + this.values[3] * other.values[15];
        final float v10 = this.values[4] * other.values[0] + this.values[5] * other.values[4] + this.values[6] * other.values[ 8] + this.values[7] * other.values[12];
        final float v11 = this.values[4] * other.values[1] + this.values[5] * other.values[5] + this.values[6] * other.values[ 9] + this.values[7] * other.values[13];
        final float v12 = this.values[4] * other.values[2] + this.values[5] * other.values[6] + this.values[6] * other.values[10] + this.values[7] * other.values[14];
        final float v13 = this.values[4] * other.values[3] + this.values[5] * other.values[7] + this.values[6] * other.values[11] + this.values[7] * other.values[15];
        final float v20 = this.values[8] * other.values[0] + this.values[9] * other.values[4] + this.values[10] * other.values[ 8] + this.values[11] * other.values[12];
        final float v21 = this.values[8] * other.values[1] + this.values[9] * other.values[5] + this.values[10] * other.values[ 9] + this.values[11] * other.values[13];
        final float v22 = this.values[8] * other.values[2] + this.values[9] * other.values[6] + this.values[10] * other.values[10] + this.values[11] * other.values[14];
        final float v23 = this.values[8] * other.values[3] + this.values[9] * other.values[7] + this.values[10] * other.values[11] + this.values[11] * other.values[15];
        final float v30 = this.values[12] * other.values[0] + this.values[13] * other.values[4] + this.values[14] * other.values[ 8] + this.values[15] * other.values[12];
        final float v31 = this.values[12] * other.values[1] + this.values[13] * other.values[5] + this.values[14] * other.values[ 9] + this.values[15] * other.values[13];
        final float v32 = this.values[12] * other.values[2] + this.values[13] * other.values[6] + this.values[14] * other.values[10] + this.values[15] * other.values[14];
        final float v33 = this.values[12] * other.values[3] + this.values[13] * other.values[7] + this.values[14] * other.values[11] + this.values[15] * other.values[15];
        this.values[0] = v00; this.values[1] = v01; this.values[2] = v02; this.values[3] = v03;
        this.values[4] = v10; this.values[5] = v11; this.values[6] = v12; this.values[7] = v13;
        this.values[8] = v20; this.values[9] = v21; this.values[10] = v22; this.values[11] = v23;
        this.values[12] = v30; this.values[13] = v31; this.values[14] = v32; this.values[15] = v33;
    }
    
    /**
     * Replaces this with other × this, with row i of other dotted with column j of this.
     * A.multiply(B) leaves A × B in A, while B.premultiply(A) leaves that same product in B.
     */
    public void premultiply(Matrix4 other) {
        // As in multiply, results wait in locals until all 16 are done, so other may be this.
        final float v00 = other.values[0] * this.values[0] + other.values[1] * this.values[4] + other.values[2] * this.values[ 8] + other.values[3] * this.values[12];
        final float v01 = other.values[0] * this.values[1] + other.values[1] * this.values[5] + other.values[2] * this.values[ 9] + other.values[3] * this.values[13];
        final float v02 = other.values[0] * this.values[2] + other.values[1] * this.values[6] + other.values[2] * this.values[10] + other.values[3] * this.values[14];
        final float v03 = other.values[0] * this.values[3] + other.values[1] * this.values[7] + other.values[2] * this.values[11] + other.values[3] * this.values[15];
        final float v10 = other.values[4] * this.values[0] + other.values[5] * this.values[4] + other.values[6] * this.values[ 8] + other.values[7] * this.values[12];
        final float v11 = other.values[4] * this.values[1] + other.values[5] * this.values[5] + other.values[6] * this.values[ 9] + other.values[7] * this.values[13];
        final float v12 = other.values[4] * this.values[2] + other.values[5] * this.values[6] + other.values[6] * this.values[10] + other.values[7] * this.values[14];
        final float v13 = other.values[4] * this.values[3] + other.values[5] * this.values[7] + other.values[6] * this.values[11] + other.values[7] * this.values[15];
        final float v20 = other.values[8] * this.values[0] + other.values[9] * this.values[4] + other.values[10] * this.values[ 8] + other.values[11] * this.values[12];
        final float v21 = other.values[8] * this.values[1] + other.values[9] * this.values[5] + other.values[10] * this.values[ 9] + other.values[11] * this.values[13];
        final float v22 = other.values[8] * this.values[2] + other.values[9] * this.values[6] + other.values[10] * this.values[10] + other.values[11] * this.values[14];
        final float v23 = other.values[8] * this.values[3] + other.values[9] * this.values[7] + other.values[10] * this.values[11] + other.values[11] * this.values[15];
        final float v30 = other.values[12] * this.values[0] + other.values[13] * this.values[4] + other.values[14] * this.values[ 8] + other.values[15] * this.values[12];
        final float v31 = other.values[12] * this.values[1] + other.values[13] * this.values[5] + other.values[14] * this.values[ 9] + other.values[15] * this.values[13];
        final float v32 = other.values[12] * this.values[2] + other.values[13] * this.values[6] + other.values[14] * this.values[10] + other.values[15] * this.values[14];
        final float v33 = other.values[12] * this.values[3] + other.values[13] * this.values[7] + other.values[14] * this.values[11] + other.values[15] * this.values[15];
        this.values[0] = v00; this.values[1] = v01; this.values[2] = v02; this.values[3] = v03;
        this.values[4] = v10; this.values[5] = v11; this.values[6] = v12; this.values[7] = v13;
        this.values[8] = v20; this.values[9] = v21; this.values[10] = v22; this.values[11] = v23;
        this.values[12] = v30; this.values[13] = v31; this.values[14] = v32; this.values[15] = v33;
    }
    
    /**
     * Fills the upper 3x3 with I - 2nnᵀ, where n is plane, and puts 2(n·point)n in indices 12 to
     * 14. This is a mirror only when plane has unit length. Example: normal (0,1,0) and point
     * (0,2,0) give d = 4, values[5] = -1 and values[13] = 4, so with 12 to 14 as translation, y
     * maps to 4 - y, mirroring about y = 2.
     */
    public void setReflection(Vector3 plane, Vector3 point) {
        // d is twice the plane's offset along the normal, which is the distance from the origin
        // when plane has unit length.
        final float d = 2 * plane.dot(point);
        
        // 1-2nx^2  -2nx*ny  -2nx*nz 0  2nx*p
        // -2nx*ny  1-2ny^2  -2ny*nz 0  2ny*p
        // -2nx*nz  -2ny*nz  1-2nz^2 0  2nz*p
        //        0         0       0 1    0
        
        this.values[0] = 1 - 2 * plane.values[0] * plane.values[0]; this.values[1] = -2 * plane.values[0] * plane.values[1];           this.values[2] = -2 * plane.values[0] * plane.values[2];           this.values[3] = 0;
        this.values[4] = -2 * plane.values[1] * plane.values[0];           this.values[5] = 1 - 2 * plane.values[1] * plane.values[1]; this.values[6] = -2 * plane.values[1] * plane.values[2];           this.values[7] = 0;
        this.values[8] = -2 * plane.values[2] * plane.values[0];           this.values[9] = -2 * plane.values[2] * plane.values[1];           this.values[10] = 1 - 2 * plane.values[2] * plane.values[2]; this.values[11] = 0;
        this.values[12] = d * plane.values[0]; this.values[13] = d * plane.values[1]; this.values[14] = d * plane.values[2]; this.values[15] = 1;
    }
    
    /**
     * For FLIPPED, turns the texture transform upside down (t becomes 1 - t); NORMAL leaves it.
     */
    public void applyOrientation(com.linecorp.opengl.f.TextureOrientation orientation) {
        // Every value other than FLIPPED, null included, leaves the matrix unchanged.
        if (orientation == com.linecorp.opengl.f.TextureOrientation.FLIPPED) {
            // flip is the identity with values[5] = -1 and values[13] = 1. premultiply(flip)
            // negates indices 4 to 7 and adds the original 4 to 7 into 12 to 15. Read
            // column-major, this applies t to 1 - t before the existing transform. On an identity
            // matrix the result equals flip.
            Matrix4 flip = new Matrix4();
            flip.setIdentity();
            flip.values[5] = -1f;
            flip.values[13] = 1f;
            premultiply(flip);
        }
    }

    @Override
    public String toString() {
        // Prints four tab-separated lines labelled RC, with row R taken from values[4*R] through
        // values[4*R + 3].
        return "00: " + values[0] + "\t01: " + values[1] + "\t02: " + values[2] + "\t03: " + values[3] + "\n"
                + "10: " + values[4] + "\t11: " + values[5] + "\t12: " + values[6] + "\t13: " + values[7] + "\n"
                + "20: " + values[8] + "\t21: " + values[9] + "\t22: " + values[10] + "\t23: " + values[11] + "\n"
                + "30: " + values[12] + "\t31: " + values[13] + "\t32: " + values[14] + "\t33: " + values[15];
    }
    
    public Matrix4 copy() {
        return new Matrix4(this);
    }
    
    /*
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() without calling super.clone, so it never throws despite the declared
        // exception, and a subclass gets a plain Matrix4 back.
        return copy();
    }
    
}
