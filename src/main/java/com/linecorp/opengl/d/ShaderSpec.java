package com.linecorp.opengl.d;

/**
 * ShaderSpec provides shader sources and the attribute/uniform names a RenderProgram looks up.
 */
public class ShaderSpec {
    /**
     * Package-private fields. A subclass such as DefaultShaderSource fills them before
     * RenderProgram reads them.
     */
    String vertexSource;
    String fragmentSource;

    String positionAttrib;
    String texCoordAttrib;

    String modelMatrixUniform;
    String projectionUniform;
    String texMatrixUniform;

    String samplerUniform;
}
