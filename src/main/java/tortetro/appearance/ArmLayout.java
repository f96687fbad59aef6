/*
 * Reworks skin images so their limb boxes follow the 64-wide layout with four-pixel-wide arms,
 * with every coordinate multiplied by a scale of image width / 64. faces gives the six rectangles
 * of one limb box, and the other methods walk limb origins through it. normalize converts slim
 * arms to wide, expandLegacy builds the missing limbs of a half-height skin by mirroring, and
 * coverBodyArms fills transparent pixels of the two base arms.
 */
package tortetro.appearance;

import com.mojang.blaze3d.platform.NativeImage;

public final class ArmLayout {

	public enum Model {
		AUTO, SLIM, WIDE
	}

	/**
	 * Origins of the four arm boxes: the first two are the base arms, the last two their overlays,
	 * and coverBodyArms uses only the first two.
	 */
	private static final int[][] ARMS = {{40, 16}, {32, 48}, {40, 32}, {48, 48}};
	/**
	 * Mirroring a limb swaps the two side faces, indices 2 and 4; the other faces keep their
	 * index.
	 */
	private static final int[] REFLECTED_FACE = {0, 1, 4, 3, 2, 5};

	/**
	 * Returns {x, y, w, h} for top and bottom (4 rows) and then side, front, other side and back
	 * (12 rows), so a box spans 16 columns when width is 4 and 14 when it is 3.
	 */
	public static int[][] faces(int x, int y, int width) {
		return new int[][]{
				{x + 4, y, width, 4}, {x + 4 + width, y, width, 4},
				{x, y + 4, 4, 12}, {x + 4, y + 4, width, 12}, {x + 4 + width, y + 4, 4, 12},
				{x + 8 + width, y + 4, width, 12}
		};
	}

	/**
	 * A four-wide back face covers columns 12 to 15 of the box and a three-wide one columns 11 to
	 * 13, so an opaque pixel at 14 or 15 returns WIDE at once. Opaque pixels only in 11 to 13 mean
	 * SLIM, and an all-transparent region defaults to WIDE.
	 */
	public static Model detect(NativeImage image) {
		int scale = image.m_84982_() / 64;
		int back = 0;
		for (int[] a : ARMS) {
			int ox = a[0], oy = a[1];
			for (int y = (oy + 4) * scale; y < (oy + 16) * scale; y++) {
				for (int x = (ox + 11) * scale; x < (ox + 16) * scale; x++) {
					// A pixel whose top byte is zero counts as transparent, here and throughout
					// the class.
					if ((image.m_84985_(x, y) >>> 24) == 0)
						continue;
					if (x >= (ox + 14) * scale)
						return Model.WIDE;
					back++;
				}
			}
		}
		return back > 0 ? Model.SLIM : Model.WIDE;
	}

	public static void normalize(NativeImage image, Model model) {
		if (model == Model.AUTO)
			model = detect(image);
		if (model == Model.SLIM)
			convert(image, 3, 4);
	}

	/**
	 * Nearest-neighbour resize sampling at pixel centres, with source x = (2x + 1) * width / (2 *
	 * size): going from 64 to 128, x = 0 and 1 read 0 and x = 2 reads 1. The caller owns the
	 * result.
	 */
	public static NativeImage scaledCopy(NativeImage source, int size) {
		NativeImage result = new NativeImage(size, size, true);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++)
				result.m_84988_(x, y, source.m_84985_(
						(int) ((2L * x + 1L) * source.m_84982_() / (2L * size)),
						(int) ((2L * y + 1L) * source.m_85084_() / (2L * size))));
		}
		return result;
	}

	public static void convert(NativeImage image, int fromWidth, int toWidth) {
		if (fromWidth == toWidth)
			return;
		int scale = image.m_84982_() / 64;
		// Reads come from a snapshot because the source and destination faces overlap once the
		// widths differ.
		try (NativeImage copy = new NativeImage(image.m_84982_(), image.m_85084_(), true)) {
			copy.m_85054_(image);
			for (int[] a : ARMS) {
				int[][] from = faces(a[0], a[1], fromWidth);
				int[][] to = faces(a[0], a[1], toWidth);
				// Clears the old footprint first so no stale pixels remain where the new layout
				// leaves gaps.
				for (int[] face : from) {
					for (int y = face[1] * scale; y < (face[1] + face[3]) * scale; y++)
						for (int x = face[0] * scale; x < (face[0] + face[2]) * scale; x++)
							image.m_84988_(x, y, 0);
				}
				for (int i = 0; i < from.length; i++) {
					int[] src = from[i], dst = to[i];
					int srcW = src[2] * scale, dstW = dst[2] * scale;
					for (int y = 0; y < dst[3] * scale; y++) {
						for (int x = 0; x < dstW; x++) {
							// Rows map one to one, while columns are centre-sampled: widening 3 to
							// 4 at scale 1 reads source columns 0, 1, 1, 2.
							int sx = Math.min(srcW - 1, (int) ((2L * x + 1L) * srcW / (2L * dstW)));
							image.m_84988_(dst[0] * scale + x, dst[1] * scale + y,
									copy.m_84985_(src[0] * scale + sx, src[1] * scale + y));
						}
					}
				}
			}
		}
	}

	/**
	 * Copies a half-height skin into a square image, then builds the boxes at (16,48) and (32,48)
	 * as mirror images of (0,16) and (40,16). The caller owns the result.
	 */
	public static NativeImage expandLegacy(NativeImage source) {
		int size = source.m_84982_();
		int scale = size / 64;
		NativeImage result = new NativeImage(size, size, true);
		for (int y = 0; y < source.m_85084_(); y++)
			for (int x = 0; x < size; x++)
				result.m_84988_(x, y, source.m_84985_(x, y));
		mirrorBox(source, result, 0, 16, 16, 48, scale);
		mirrorBox(source, result, 40, 16, 32, 48, scale);
		return result;
	}

	/**
	 * Each target face reads its reflected source face with the columns reversed, starting from
	 * the source face's right edge.
	 */
	private static void mirrorBox(NativeImage from, NativeImage into, int sx, int sy, int dx, int dy, int scale) {
		int[][] source = faces(sx, sy, 4);
		int[][] target = faces(dx, dy, 4);
		for (int i = 0; i < 6; i++) {
			int[] sourceFace = source[REFLECTED_FACE[i]];
			int[] targetFace = target[i];
			for (int y = 0; y < targetFace[3] * scale; y++)
				for (int x = 0; x < targetFace[2] * scale; x++)
					into.m_84988_(targetFace[0] * scale + x, targetFace[1] * scale + y,
							from.m_84985_((sourceFace[0] + sourceFace[2]) * scale - 1 - x,
									sourceFace[1] * scale + y));
		}
	}

	/**
	 * Makes both base arm boxes opaque face by face. A fully opaque face is skipped. A fully
	 * transparent face first copies the mirrored opaque pixels of the other arm's matching face,
	 * then the gaps are flood-filled, and a face that still has nothing opaque gets the fallback
	 * colour.
	 */
	public static void coverBodyArms(NativeImage image) {
		int scale = image.m_84982_() / 64;
		// Uses this body pixel, or else the first opaque pixel of the square from 8 to 15 scanned
		// row by row, or else a fixed constant.
		int fallback = image.m_84985_(11 * scale, 15 * scale);
		if (fallback >>> 24 == 0) {
			for (int y = 8 * scale; y < 16 * scale && fallback >>> 24 == 0; y++)
				for (int x = 8 * scale; x < 16 * scale && fallback >>> 24 == 0; x++)
					fallback = image.m_84985_(x, y);
		}
		if (fallback >>> 24 == 0)
			fallback = 0xFFB0C5FF;

		// The snapshot is taken before either arm changes, so the second arm copies the first
		// arm's original pixels, not its filled ones.
		try (NativeImage original = new NativeImage(image.m_84982_(), image.m_85084_(), true)) {
			original.m_85054_(image);
			for (int arm = 0; arm < 2; arm++) {
				int[][] ownFaces = faces(ARMS[arm][0], ARMS[arm][1], 4);
				int[][] otherFaces = faces(ARMS[1 - arm][0], ARMS[1 - arm][1], 4);
				for (int face = 0; face < 6; face++) {
					int[] ownFace = ownFaces[face];
					int[] otherFace = otherFaces[REFLECTED_FACE[face]];
					int width = ownFace[2] * scale, height = ownFace[3] * scale;
					boolean missing = false;
					int seeds = 0;
					for (int y = 0; y < height; y++)
						for (int x = 0; x < width; x++) {
							if (image.m_84985_(ownFace[0] * scale + x, ownFace[1] * scale + y) >>> 24 == 0)
								missing = true;
							else
								seeds++;
						}
					if (!missing)
						continue;
					if (seeds == 0) {
						for (int y = 0; y < height; y++)
							for (int x = 0; x < width; x++) {
								int candidate = original.m_84985_(
										(otherFace[0] + otherFace[2]) * scale - 1 - x,
										otherFace[1] * scale + y);
								if (candidate >>> 24 != 0)
									image.m_84988_(ownFace[0] * scale + x, ownFace[1] * scale + y, candidate);
							}
					}
					// Breadth-first fill in which each gap takes the colour of whichever neighbour
					// reaches it first. A pixel is queued only as it turns opaque, so width *
					// height slots always suffice.
					int[] queue = new int[width * height];
					int head = 0, tail = 0;
					for (int y = 0; y < height; y++)
						for (int x = 0; x < width; x++)
							if (image.m_84985_(ownFace[0] * scale + x, ownFace[1] * scale + y) >>> 24 != 0)
								queue[tail++] = y * width + x;
					if (tail == 0) {
						for (int y = 0; y < height; y++)
							for (int x = 0; x < width; x++)
								image.m_84988_(ownFace[0] * scale + x, ownFace[1] * scale + y, fallback);
						continue;
					}
					while (head < tail) {
						int pos = queue[head++];
						int x = pos % width, y = pos / width;
						int color = image.m_84985_(ownFace[0] * scale + x, ownFace[1] * scale + y);
						for (int direction = 0; direction < 4; direction++) {
							int nx = x + (direction == 0 ? 1 : direction == 1 ? -1 : 0);
							int ny = y + (direction == 2 ? 1 : direction == 3 ? -1 : 0);
							if (nx < 0 || nx >= width || ny < 0 || ny >= height)
								continue;
							if (image.m_84985_(ownFace[0] * scale + nx, ownFace[1] * scale + ny) >>> 24 == 0) {
								image.m_84988_(ownFace[0] * scale + nx, ownFace[1] * scale + ny, color);
								queue[tail++] = ny * width + nx;
							}
						}
					}
				}
			}
		}
	}

	private ArmLayout() {
	}
}
