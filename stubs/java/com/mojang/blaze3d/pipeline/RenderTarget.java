// Stand-in for Mojang's RenderTarget: the frame a screenshot is taken of.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
