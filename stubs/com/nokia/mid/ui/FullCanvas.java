// Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no registry serves: a MIDP Canvas that
// takes the whole screen, with only what the game uses of it. It is built with the game.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * This stub accepts addCommand, unlike Nokia's FullCanvas, which throws.
 */
public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
