/*
 * Wraps one linked GL program built from a ShaderSpec and caches its attribute and uniform
 * locations. The constructor compiles and links, then sets the matrix uniforms to identity and the
 * sampler to unit 0. The setters later replace the model, texture and projection matrices. draw
 * and drawArrays point the two vertex attributes at client buffers and issue glDrawArrays. After
 * release the program id is null and drawArrays does nothing.
 */
package com.linecorp.opengl.d;

import static android.opengl.GLES20.glDeleteProgram;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;
import static android.opengl.GLES20.glVertexAttribPointer;

import android.opengl.Matrix;

import com.linecorp.opengl.GlBuffer;
import com.linecorp.opengl.math.Matrix4;
import com.linecorp.opengl.c.DrawCall;
import com.linecorp.opengl.f.GlUtils;

public class RenderProgram {

    /**
     * Null marks a released program; drawArrays and release both check it.
     */
    private Integer programId;

    private int positionLocation;
    private int texCoordLocation;

    private int modelMatrixLocation;
    private int projectionLocation;
    private int texMatrixLocation;

    private int samplerLocation;

    private Matrix4 tempMatrix;

    public RenderProgram(ShaderSpec shaderSpec) {
        programId = GlUtils.createProgram(shaderSpec.vertexSource, shaderSpec.fragmentSource);
        positionLocation = glGetAttribLocation(programId, shaderSpec.positionAttrib);
        texCoordLocation = glGetAttribLocation(programId, shaderSpec.texCoordAttrib);
        modelMatrixLocation = glGetUniformLocation(programId, shaderSpec.modelMatrixUniform);

        projectionLocation = glGetUniformLocation(programId, shaderSpec.projectionUniform);
        texMatrixLocation = glGetUniformLocation(programId, shaderSpec.texMatrixUniform);

        samplerLocation = glGetUniformLocation(programId, shaderSpec.samplerUniform);

        GlUtils.getGlError("create BasicRenderProgram");

        // glUniform calls write to the program in use, so this program is made current first.
        // Uniforms the shader lacks report location -1 and are skipped.
        glUseProgram(programId);
        if (modelMatrixLocation != -1) {
            glUniformMatrix4fv(modelMatrixLocation, 1, false, Matrix4.IDENTITY.values, 0);
        }
        if (projectionLocation != -1) {
            glUniformMatrix4fv(projectionLocation, 1, false, Matrix4.IDENTITY.values, 0);
        }
        if (texMatrixLocation != -1) {
            glUniformMatrix4fv(texMatrixLocation, 1, false, Matrix4.IDENTITY.values, 0);
        }
        if (samplerLocation != -1) {
            glUniform1i(samplerLocation, 0);
        }
        GlUtils.checkGlError("init BasicRenderProgram");
    }

    public void setModelMatrix(Matrix4 matrix) {
        if (modelMatrixLocation == -1) {
            return;
        }
        // Another program may be current, so this one is selected before the upload. A null matrix
        // falls back to identity.
        glUseProgram(programId);
        if (matrix == null) {
            matrix = Matrix4.IDENTITY;
        }
        glUniformMatrix4fv(modelMatrixLocation, 1, false, matrix.values, 0);
    }

    public void setTexMatrix(Matrix4 matrix) {
        if (texMatrixLocation == -1) {
            return;
        }
        glUseProgram(programId);
        if (matrix == null) {
            matrix = Matrix4.IDENTITY;
        }
        glUniformMatrix4fv(texMatrixLocation, 1, false, matrix.values, 0);
    }

    /**
     * Builds a projection centred on the origin, so a width of 1080 spans -540 to 540. The ±1e9
     * depth range keeps almost any z inside the volume.
     */
    public void setOrthographic(float width, float height) {
        float viewWidth = width * 0.5f;
        float viewHeight = height * 0.5f;
        setOrthographicBounds(-viewWidth, viewWidth, -viewHeight, viewHeight, -1e9f, 1e9f);
    }

    public void setOrthographicBounds(float left, float right, float bottom, float top, float near, float far) {
        if (projectionLocation == -1) {
            return;
        }
        glUseProgram(programId);
        // Reuses one lazily created matrix, so projection updates allocate nothing after the
        // first.
        Matrix4 temp = getTempMatrix();
        Matrix.orthoM(temp.values, 0, left, right, bottom, top, near, far);
        glUniformMatrix4fv(projectionLocation, 1, false, temp.values, 0);
    }

    public void draw(DrawCall drawCall) {
        drawArrays(drawCall.getMode(), drawCall.getCount(), drawCall.getVertices(), drawCall.getTexCoords());
    }

    /**
     * Draws count vertices starting at index 0. Positions and texture coordinates are read from
     * the given client-side buffers, each with its own component count, type and stride.
     */
    public void drawArrays(int mode, int count, GlBuffer vertices, GlBuffer texCoords) {
        if (programId == null) {
            return;
        }
        // Setters or other programs may have changed the current program since the last draw.
        glUseProgram(programId);

        glVertexAttribPointer(
                positionLocation, vertices.componentCount, vertices.type, vertices.normalized, vertices.stride,
                vertices.buffer);
        glEnableVertexAttribArray(positionLocation);

        glVertexAttribPointer(
                texCoordLocation, texCoords.componentCount, texCoords.type, texCoords.normalized, texCoords.stride,
                texCoords.buffer);
        glEnableVertexAttribArray(texCoordLocation);

        glDrawArrays(mode, 0, count);
    }

    /**
     * A second call does nothing, because the id is cleared after deletion.
     */
    public void release() {
        if (programId != null) {
            glDeleteProgram(programId);
            programId = null;
        }
    }

    private Matrix4 getTempMatrix() {
        if (tempMatrix == null) {
            tempMatrix = new Matrix4();
        }
        return tempMatrix;
    }
}
