/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
