// Stand-in for VTM's GLMatrix (vtm): its matrix math is native, in vtm-jni, which has no build for this host.
package org.oscim.renderer;

import android.opengl.Matrix;

/**
 * A 4x4 matrix, column-major as in OpenGL, computed in Java: the members the map's viewport calls.
 */
public class GLMatrix {
    private final float[] m = new float[16];
    private final float[] tmp = new float[16];

    public GLMatrix() {
        Matrix.setIdentityM(m, 0);
    }

    public void set(float[] mat) {
        System.arraycopy(mat, 0, m, 0, 16);
    }

    public void get(float[] mat) {
        System.arraycopy(m, 0, mat, 0, 16);
    }

    public void copy(GLMatrix mat) {
        set(mat.m);
    }

    /** vec3 = this * (x, y, z, 1), divided by w. */
    public void prj(float[] vec3) {
        float x = vec3[0], y = vec3[1], z = vec3[2];
        float w = m[3] * x + m[7] * y + m[11] * z + m[15];
        for (int i = 0; i < 3; i++) {
            vec3[i] = (m[i] * x + m[4 + i] * y + m[8 + i] * z + m[12 + i]) / w;
        }
    }

    /** this = this * rhs */
    public void multiplyRhs(GLMatrix rhs) {
        multiplyMM(this, rhs);
    }

    /** this = lhs * this */
    public void multiplyLhs(GLMatrix lhs) {
        multiplyMM(lhs, this);
    }

    /** this = lhs * rhs */
    public void multiplyMM(GLMatrix lhs, GLMatrix rhs) {
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += lhs.m[k * 4 + row] * rhs.m[col * 4 + k];
                }
                tmp[col * 4 + row] = sum;
            }
        }
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    /** Rotation by a degrees around (x, y, z). */
    public void setRotation(float a, float x, float y, float z) {
        Matrix.setRotateM(m, 0, a, x, y, z);
    }

    public void setTranslation(float x, float y, float z) {
        Matrix.setIdentityM(m, 0);
        m[12] = x;
        m[13] = y;
        m[14] = z;
    }

    public void setScale(float x, float y, float z) {
        Matrix.setIdentityM(m, 0);
        m[0] = x;
        m[5] = y;
        m[10] = z;
    }

    public static void frustumM(float[] m, int offset, float left, float right, float bottom, float top,
                                float near, float far) {
        Matrix.frustumM(m, offset, left, right, bottom, top, near, far);
    }

    public static boolean invertM(float[] mInv, int mInvOffset, float[] m, int mOffset) {
        return Matrix.invertM(mInv, mInvOffset, m, mOffset);
    }
}
