/*
 * Parses svg assets with an XmlPullParser into a list of Stroke, each a list of Segment paths
 * already mapped into a target width and height. drawStrokes paints the first steps of that list,
 * and loadBitmap renders all of them into a new bitmap. The svg tag must come before its paths,
 * since the transform is only set when that tag is read.
 */
package com.ixtafen.learn_to_draw.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import com.colorjoy.learn.to.draw.glow.comics.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the drawings' svg assets: each &lt;g&gt; is one guided step (a Stroke), each
 * &lt;path d&gt; in it one segment.
 */
public class ImageUtils {

	public static class Segment {
		public final Path path;

		Segment(Path path) {
			this.path = path;
		}
	}

	public static class Stroke {
		private final List<Segment> segments = new ArrayList<>();

		public int size() {
			return segments.size();
		}

		public Segment getSegment(int j) {
			return segments.get(j);
		}
	}

	/**
	 * The steps of the svg asset at path, scaled to fit width x height and centred.
	 */
	public static List<Stroke> readStrokes(Context context, String path, int width, int height) {
		List<Stroke> strokes = new ArrayList<>();
		try (InputStream in = context.getAssets().open(path)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Matrix matrix = new Matrix();
			Stroke stroke = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					switch (parser.getName()) {
						case "svg":
							// viewBox is four numbers split on spaces or commas. A missing or
							// short viewBox throws, and the error ends up as the
							// IllegalArgumentException below.
							String[] box = parser.getAttributeValue(null, "viewBox").trim().split("[\\s,]+");
							float x = Float.parseFloat(box[0]), y = Float.parseFloat(box[1]);
							float w = Float.parseFloat(box[2]), h = Float.parseFloat(box[3]);
							// The scale is uniform and fits both sides, then the result is
							// centred. For example, viewBox 0 0 100 50 into 200 by 200 gives scale
							// 2 and content 200 by 100, shifted down by 50.
							float scale = Math.min(width / w, height / h);
							matrix.setTranslate(-x, -y);
							matrix.postScale(scale, scale);
							matrix.postTranslate((width - w * scale) / 2, (height - h * scale) / 2);
							break;
						case "g":
							stroke = new Stroke();
							strokes.add(stroke);
							break;
						case "path":
							Path p = PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"));
							p.transform(matrix);
							// A path outside any g starts its own step, and later loose paths join
							// that step until a g opens or closes.
							if (stroke == null) {
								stroke = new Stroke();
								strokes.add(stroke);
							}
							stroke.segments.add(new Segment(p));
							break;
					}
				} else if (event == XmlPullParser.END_TAG && "g".equals(parser.getName())) {
					// Closing a g ends its step; with nested g tags, the outer group's remaining
					// paths go into a new step.
					stroke = null;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read svg " + path, e);
		}
		return strokes;
	}

	/**
	 * A paint for the drawings' lines.
	 */
	public static Paint linePaint(Context context) {
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.svg_line_color));
		paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.svg_lines_width));
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	/**
	 * Draws steps 0 to last of the strokes.
	 */
	public static void drawStrokes(Canvas canvas, List<Stroke> strokes, int last, Paint paint) {
		// last is inclusive and clamped to the list, so Integer.MAX_VALUE draws every step and a
		// negative value draws none.
		for (int i = 0; i <= last && i < strokes.size(); i++) {
			Stroke stroke = strokes.get(i);
			for (int j = 0; j < stroke.size(); j++) {
				canvas.drawPath(stroke.getSegment(j).path, paint);
			}
		}
	}

	/**
	 * A thumbnail of the svg at path: all its lines on the background colour (0 leaves it
	 * transparent). Every caller passes false for the flag, which changes nothing here.
	 */
	public static Bitmap loadBitmap(Context context, String path, int width, int height, boolean unused, int background) {
		// The bitmap is sized width by height, the same box readStrokes fits the drawing into.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(background);
		drawStrokes(canvas, readStrokes(context, path, width, height), Integer.MAX_VALUE, linePaint(context));
		return bitmap;
	}
}
