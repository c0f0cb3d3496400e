/* Stand-in for AndEngine (GLES2), which no registry serves: only the members that the game calls, no renderer. */
package org.andengine.engine.options.resolutionpolicy;

/** The camera is stretched over the whole render view. */
public class FillResolutionPolicy {
}
