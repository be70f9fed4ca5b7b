/*
 * Static slot read by the share code; it stays null until something assigns it.
 */
package cn.sharesdk.share;

/**
 * Holds the path of a local picture to share; no picture is kept, so shares go out without one.
 */
public class MainActivity_Share {
	public static String TEST_IMAGE;
}
