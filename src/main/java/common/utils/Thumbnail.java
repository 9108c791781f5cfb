/*
 * Loads a picture once in the constructor and writes scaled JPEG copies of it beside the original.
 * resizeFix can be called more than once on one instance. The file name depends only on the source
 * name, so each call overwrites the previous thumbnail.
 */
package common.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Thumbnail of the picture dir/fileName, written beside it as name_ext.jpg.
 */
public class Thumbnail {
	private final File dir;
	private final String fileName;
	private final BufferedImage img;

	public Thumbnail(String dir, String fileName) throws IOException {
		this.dir = new File(dir);
		this.fileName = fileName;
		img = ImageIO.read(new File(dir, fileName));
		// ImageIO.read returns null when no installed reader recognises the file, so an
		// unsupported format fails here with an IOException.
		if (img == null) {
			throw new IOException("not a picture: " + fileName);
		}
	}

	//按比例缩到width×height之内，返回缩略图文件名
	public String resizeFix(int width, int height) throws IOException {
		// The smaller ratio keeps the aspect ratio and fits both sides. A 400×200 image into
		// 100×100 gives scale 0.25 and a 100×50 thumbnail. Smaller images are enlarged, so 50×50
		// becomes 100×100.
		double scale = Math.min((double) width / img.getWidth(), (double) height / img.getHeight());
		int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
		// TYPE_INT_RGB has no alpha, and drawing with a WHITE background makes transparent areas
		// white in the JPEG.
		BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, Color.WHITE, null);
		g.dispose();
		// The name must contain a dot, because lastIndexOf gives -1 otherwise and substring
		// throws. photo.PNG becomes photo_png.jpg, which keeps the thumbnails of photo.png and
		// photo.jpg apart.
		int dot = fileName.lastIndexOf('.');
		String destFilename = fileName.substring(0, dot) + "_" + fileName.substring(dot + 1).toLowerCase() + ".jpg";
		ImageIO.write(thumb, "jpg", new File(dir, destFilename));
		return destFilename;
	}
}
