package com.zendelio.module.data.obj;

/**
 * Plain value holders for points, sizes and ranges.
 */
public class CcRawData {

	public static class CcRawPoint {
		public int x;
		public int y;

		public CcRawPoint(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	public static class CcRawSize {
		public int width;
		public int height;

		public CcRawSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * start is inclusive and end exclusive, as setSpan and substring take them.
	 */
	public static class CcRawRange {
		public int start;
		public int end;

		public CcRawRange(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
}
