/*
 * Supplies a GLSL ES shader pair and the attribute and uniform names that RenderProgram looks up.
 * The vertex shader multiplies each position by the model matrix and then the projection matrix,
 * and transforms the texture coordinate by the texture matrix. The fragment shader samples one
 * texture, through a plain 2D sampler or, when external is set, an external OES sampler.
 */
package com.linecorp.opengl.d;

public class DefaultShaderSource extends ShaderSpec {
    private boolean external;

    public DefaultShaderSource(boolean external) {
        this.external = external;
        // The names set below must match the identifiers in these sources, or RenderProgram's GL
        // location lookups return -1.
        vertexSource = getVertexSource();
        fragmentSource = external ? getExternalFragmentSource() : getFragmentSource();

        // Default names
        positionAttrib = "a_vertices";
        texCoordAttrib = "a_texcoord";
        modelMatrixUniform = "u_modelMatrix";
        projectionUniform = "u_projectionMatrix";
        texMatrixUniform = "u_texMatrix";
        samplerUniform = "tex_sampler";
    }

    /**
     * Only the fragment source changes. A RenderProgram already built from this spec keeps its
     * compiled shaders and must be rebuilt to pick up the change.
     */
    public void setExternal(boolean external) {
        this.external = external;
        fragmentSource = external ? getExternalFragmentSource() : getFragmentSource();
    }

    protected String getVertexSource() {
        return "attribute vec4 a_vertices;\n"
               + "attribute vec4 a_texcoord;\n"
               + "uniform mat4 u_modelMatrix;\n"
               + "uniform mat4 u_projectionMatrix;\n"
               + "uniform mat4 u_texMatrix;\n"
               + "varying vec2 v_texcoord;\n"
               + "void main() {\n"
               + "  vec4 temp_v = u_modelMatrix * a_vertices;\n"
               + "  gl_Position = u_projectionMatrix * temp_v;\n"
               + "  v_texcoord = (u_texMatrix * a_texcoord).xy;\n"
               + "}\n";
    }

    protected String getFragmentSource() {
        return "precision mediump float;\n"
               + "uniform sampler2D tex_sampler;\n"
               + "varying vec2 v_texcoord;\n"
               + "void main() {\n"
               + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
               + "}\n";
    }

    protected String getExternalFragmentSource() {
        return "#extension GL_OES_EGL_image_external : require\n"
               + "precision mediump float;\n"
               + "uniform samplerExternalOES tex_sampler;\n"
               + "varying vec2 v_texcoord;\n"
               + "void main() {\n"
               + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
               + "}\n";
    }
}
