/*
 * Static helpers over GLES20 that compile shaders, link programs, create and fill textures, and
 * turn glGetError results into GLException. Every call issues GL commands, so it must run on a
 * thread with a current GL context.
 */
package com.linecorp.opengl.f;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLUtils;
import android.util.Log;

import com.linecorp.opengl.TextureParams;
import com.linecorp.opengl.jni.GLES2UtilsJNI;

public class GlUtils {

    /**
     * Cached after the first query; null means GL has not been queried yet.
     */
    private static Integer maxTextureSize;

    public static int compileShader(int shaderType, String source) throws GLException {
        int shader = glCreateShader(shaderType);
        checkGlError("glCreateShader");

        glShaderSource(shader, source);
        glCompileShader(shader);
        int[] compiled = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
        // On failure the shader is deleted before throwing. The message carries the shader type
        // and the compiler log.
        if (compiled[0] == 0) {
            String info = glGetShaderInfoLog(shader);
            glDeleteShader(shader);
            throw new GLException(compiled[0], "Could not compile gl shader. [compileStatus]: " + compiled[0] + " [shaderInfoLog]: " + shaderType + ": " + info);
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) throws GLException {
        int vertexShader = compileShader(GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GL_FRAGMENT_SHADER, fragmentSource);
        // Both shaders are compiled first, so a compile error throws before any program object
        // exists.
        int program = glCreateProgram();
        if (program != 0) {
            glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            glLinkProgram(program);
            // Attached shaders are only flagged for deletion and are freed when the program is
            // deleted.
            glDeleteShader(vertexShader);
            glDeleteShader(fragmentShader);
            int[] linkStatus = new int[1];
            glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GL_TRUE) {
                String info = glGetProgramInfoLog(program);
                glDeleteProgram(program);
                throw new GLException(linkStatus[0], "Could not link gl program. [linkStatus]: " + linkStatus[0] + " [programInfoLog]: " + info);
            }
        } else {
            glDeleteShader(vertexShader);
            glDeleteShader(fragmentShader);
        }
        return program;
    }

    public static int createTextureWithParams(TextureParams textureGenParams) throws GLException {
        if (textureGenParams == null) {
            throw new RuntimeException("textureGenParams can not be null.");
        }
        int[] textureIds = new int[1];

        // Reading the error here also clears one pending flag, so the check below is less likely
        // to blame glGenTextures for an earlier error.
        int startError = glGetError();
        if (startError != GL_NO_ERROR) {
            Log.d("GLES2Utils", "genTextureAndBind, start glGetError = 0x" + Integer.toHexString(startError));
        }

        // Generate texture and check possible gl errors.
        glGenTextures(1, textureIds, 0);
        checkGlError("genTexture");

        // Set up texture params.
        glBindTexture(textureGenParams.target, textureIds[0]);

        glTexParameteri(textureGenParams.target, GL_TEXTURE_MAG_FILTER, textureGenParams.magFilter);
        glTexParameteri(textureGenParams.target, GL_TEXTURE_MIN_FILTER, textureGenParams.minFilter);
        glTexParameteri(textureGenParams.target, GL_TEXTURE_WRAP_S, textureGenParams.wrapS);
        glTexParameteri(textureGenParams.target, GL_TEXTURE_WRAP_T, textureGenParams.wrapT);

        // The new texture is left bound to its target, so callers can upload into it straight
        // away.
        return textureIds[0];
    }

    public static int createTexture(int target) throws GLException {
        TextureParams textureParams = new TextureParams();
        textureParams.target = target;
        return createTextureWithParams(textureParams);
    }

    public static void uploadBitmap(int texId, int maxTextureSize, int magnifyFilter, Bitmap bitmap) throws GLException {
        // Format and type come from the bitmap. The native call signals failure with a negative
        // code; otherwise any pending GL error becomes a GLException.
        int errorCode = GLES2UtilsJNI.resizeAndLoadTextureWithoutMipmap(texId, maxTextureSize, magnifyFilter, GLUtils.getInternalFormat(bitmap), GLUtils.getType(bitmap), bitmap);
        if (errorCode < 0) {
            throw new GLException(errorCode, "Could not loadTexture. Maybe invalid bitmap.");
        } else {
            checkGlError("loadTexture");
        }
    }

    /**
     * Reads only one error flag per call.
     */
    public static void checkGlError(String op) throws GLException {
        int error = glGetError();
        if (error != GL_NO_ERROR) {
            throw new GLException(error, op + " glGetError: " + error);
        }
    }

    /**
     * Returns null when no error is pending; otherwise returns the exception instead of throwing
     * it.
     */
    public static GLException getGlError(String op) {
        try {
            checkGlError(op);
            // success!
            return null;
        } catch (GLException e) {
            return e;
        }
    }

    public static int getMaxTextureSize() {
        Integer cachedSize = maxTextureSize;
        if (cachedSize != null) {
            return cachedSize;
        }

        int[] values = new int[1];
        // The first call queries GL, and whatever it returns, including 0, is cached for all later
        // calls.
        glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
        maxTextureSize = values[0];
        return maxTextureSize;
    }
}
