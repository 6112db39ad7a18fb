package org.andengine.opengl.vbo;

/** Stand-in for AndEngine's VertexBufferObjectManager: an opaque handle, nothing is drawn. */
public class VertexBufferObjectManager {
}
