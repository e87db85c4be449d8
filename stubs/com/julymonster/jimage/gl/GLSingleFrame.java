/*
 * Stand-in for the GL filter library's screen frame (com.julymonster.jimage.gl, not served by any
 * registry). No GL work: nothing is drawn.
 */
package com.julymonster.jimage.gl;

public class GLSingleFrame {
    public void init() {
    }

    public void setInputFrameBuffer(int textureId) {
    }

    public void drawSelf() {
    }
}
