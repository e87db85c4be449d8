/*
 * Stand-in for the GL filter library's helpers (com.julymonster.jimage.gl, not served by any
 * registry): creates the external texture a camera SurfaceTexture draws into.
 */
package com.julymonster.jimage.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class GlUtil {
    public static int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return textures[0];
    }
}
