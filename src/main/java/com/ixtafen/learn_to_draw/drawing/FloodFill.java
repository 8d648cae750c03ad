/*
 * Splits a line-art bitmap into fillable regions and produces a colored bitmap for one region.
 * load marks every pixel whose alpha exceeds 250 as a wall. It then labels each connected area of
 * the other pixels through a scanline fillRegion and stores a bounding-box mask per label.
 * createRegionBitmap looks up the label under a touch point and paints that mask with the given
 * color, returning the bitmap with its offset. All grids are indexed [x][y].
 */
package com.ixtafen.learn_to_draw.drawing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixtafen.learn_to_draw.bean.ImageItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FloodFill {
	/**
	 * Region id per pixel; 0 means opaque or not labeled yet, so region ids start at 1.
	 */
	private short[][] labels;
	private boolean[][] opaque;
	/**
	 * Pixels reached by the latest fillRegion call; labelRegions reads it to measure the region
	 * just filled.
	 */
	private boolean[][] visited;
	private Map<Short,Region> regions;
	private Stack<Point> stack;
	private int width, height;
	/**
	 * Shared output buffer of width*height colors that every createRegionBitmap call reuses.
	 */
	private int[] pixels;

	/**
	 * The arrays are allocated on the first load and reused later; labels is zeroed so that
	 * relabeling starts fresh.
	 */
	public void load(Bitmap bitmap){
		width = bitmap.getWidth();
		height = bitmap.getHeight();

		if(opaque == null) opaque = new boolean[width][height];
		if(regions == null) regions = new HashMap<>();
		if(labels == null) labels = new short[width][height];
		else for(int x = 0; x < width; x++) for(int y = 0; y < height; y++) labels[x][y] = 0;

		try {
			for (int x = 0; x < width; x++)
				for (int y = 0; y < height; y++)
					opaque[x][y] = Color.alpha(bitmap.getPixel(x, y)) > 250;
		} catch (Exception e) {
			e.printStackTrace();
		}

		labelRegions();
	}
	
	/**
	 * Returns null for points outside the image or on an opaque pixel.
	 */
	public ImageItem createRegionBitmap(int x, int y, int color){
		if(x < 0 || y < 0 || x >= labels.length || y >= labels[0].length)
			return null;
		short label = labels[x][y];
		if(label == 0){
			return null;
		}
		Region r = regions.get(label);
		boolean[][] map = r.getMask();
		
		if(pixels == null)
			pixels = new int[width * height];
		// Example: in a 10-pixel-wide image, a region at left 3, top 2 starts at index 2*10+3 =
		// 23, and each mask row advances by one full image row of 10.
		int p = r.getTop() * width + r.getLeft();
		for(short j = 0; j < map[0].length; j++){
			int q = p;
			for(short i = 0; i < map.length; i++){
				// Pixels outside the mask get 0, a fully transparent color, so only the region
				// shows.
				if(map[i][j]) pixels[q] = color;
				else pixels[q] = 0;
				q++;
			}
			p += width;
		}
		
		ImageItem item = new ImageItem();
		// The same offset, with the image width as stride, cuts the region's bounding box out of
		// the buffer.
		item.setBitmap(Bitmap.createBitmap(pixels, r.getTop() * width + r.getLeft(), width, map.length, map[0].length, Bitmap.Config.ARGB_8888));
		item.setLeft(r.getLeft());
		item.setTop(r.getTop());
		return item;
	}	
	
	/**
	 * load reallocates the nulled arrays, so it must run again before fillRegion or
	 * createRegionBitmap.
	 */
	public void release(){
		labels = null;
		opaque = null;
		visited = null;
	}

	public void fillRegion(int x, int y, short label){
		try {
			// visited is cleared on each call, so afterwards it marks just this region.
			if(visited == null) visited = new boolean[width][height];
			else for(int a = 0; a < width; a++) for(int b = 0; b < height; b++) visited[a][b] = false;

			if(stack == null) stack = new Stack<>();
			else stack.clear();

			stack.push(new Point(x,y));

			while (stack.isEmpty() == false) {
				Point p = stack.pop();
				// A point can be pushed several times before it is filled; this check skips the
				// repeats.
				if (visited[p.x][p.y] == true) continue;
				int xMin = p.x - 1;
				// the scan stops at an opaque pixel or at the bitmap edge
				try {
					while (opaque[xMin][p.y] == false)
						xMin--;
				} catch (Exception e) { }
				// Steps back onto the last open pixel, so xMin..xMax is the open run containing p.
				xMin++;

				int xMax = p.x + 1;
				try {
					while (opaque[xMax][p.y] == false)
						xMax++;
				} catch (Exception e) { }
				xMax--;
				for (int i = xMin; i <= xMax; i++) {
					visited[i][p.y] = true;
					labels[i][p.y] = label;
				}

				// seed the next row at the end of each open run
				if (p.y < height - 1) {
					// A neighbour-row pixel is pushed when it is open, unvisited and followed by
					// an opaque pixel, which marks the right end of a run; the xMax check covers a
					// run reaching the span's end. One seed per run suffices because each popped
					// point expands both ways.
					for (int i = xMin; i < xMax; i++)
						if (opaque[i][p.y + 1] == false && visited[i][p.y + 1] == false && opaque[i + 1][p.y + 1])
							stack.push(new Point(i, p.y + 1));
					if (opaque[xMax][p.y + 1] == false && visited[xMax][p.y + 1] == false)
						stack.push(new Point(xMax, p.y + 1));
				}

				// The same seeding runs for the row above, since a region can bend back upward.
				if (p.y > 0) {
					for (int i = xMin; i < xMax; i++)
						if (opaque[i][p.y - 1] == false && visited[i][p.y - 1] == false && opaque[i + 1][p.y - 1])
							stack.push(new Point(i, p.y - 1));
					if (opaque[xMax][p.y - 1] == false && visited[xMax][p.y - 1] == false)
						stack.push(new Point(xMax, p.y - 1));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans row by row, so the first pixel found of each new region lies in that region's top row,
	 * which becomes top below.
	 */
	private void labelRegions(){
		try {
			short label = 1;
			boolean found = false;
			for(int y = 0; y < height; y++){
				for(int x = 0; x < width; x++){
					if(labels[x][y]==0){
						if(opaque[x][y]==false){
							// fillRegion labels this pixel's whole region, so the labels check
							// skips the region's remaining pixels.
							fillRegion(x, y, label);
							found = true;
						}
					}
					if(found){
						found = false;
						// bounding box of the region just filled, scanning down from its first row
						int left = width - 1, right = 0;
						int top = y, bottom = height - 1;
						// downDone records whether the current row held any region pixel; the
						// first row without one sets bottom to that row and ends the scan,
						// otherwise bottom stays at the last image row.
						boolean downDone = true;
						for(int i = y; i < height; i++){
							boolean leftDone = false;
							for(int j = 0; j < width - 1; j++){
								if(visited[j][i]){
									if(leftDone == false){
										if(j < left) left = j;
										leftDone = true;
										downDone = true;
									}	
								}else{
									if(leftDone){
										// A run that ends at column j has its last region pixel at
										// j-1.
										if(j > right) right = j - 1;
										leftDone = false;
									}
								}
							}
							// The last column is checked separately because the inner loop stops
							// before it; this closes a run that touches the right edge.
							if(visited[width - 1][i]){
								if(width - 1 > right) right = width - 1;
								downDone = true;
							}else if(leftDone){
								if(width - 2 > right) right = width - 2;
							}
					
							if(downDone){
								downDone = false;
							}else{
								bottom = i;
								break;
							}
						}
						// The mask is indexed [x-left][y-top], matching how createRegionBitmap
						// reads it.
						boolean[][] map = new boolean[right - left + 1][(bottom - top + 1)];
						for(int i = left; i <= right; i++)
							System.arraycopy(visited[i], top, map[i-left], 0, map[0].length);
						regions.put(label, new Region(map, left, top));
						label++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class Region{
		private boolean[][] mask;
		private int left, top;
		
		public Region(boolean[][] mask, int left, int top){
			this.mask = mask;
			this.left = left;
			this.top = top;
		}
		
		public boolean[][] getMask(){
			return mask;
		}
		
		public int getLeft(){
			return left;
		}
		
		public int getTop(){
			return top;
		}
	}

	private class Point{
		public int x, y;
		
		public Point(int x, int y){
			this.x = x;
			this.y = y;
		}
	}
}
