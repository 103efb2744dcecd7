/*
 * Robolectric tests that lay out three chart views at fixed sizes, draw each into a bitmap-backed
 * canvas, and compare the lines, rectangles and texts the shadow canvas recorded, in draw order,
 * with coordinates worked out by hand in the comments. Legacy graphics mode is the mode in which
 * ShadowCanvas keeps this history of draw calls. The helpers turn that history into plain arrays
 * and string lists for the assertions.
 */
package cn.garnobex.androidcharts.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.StickEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartDrawTest {

	private static ShadowCanvas draw(View chart, int w, int h) {
		// Layout must come before draw so the view has its size; the expected coordinates all
		// depend on the width and height given here.
		chart.layout(0, 0, w, h);
		Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	/**
	 * Picking segments by paint color isolates one series: a series of n drawn points gives n-1
	 * segments, so 5 close prices give 4.
	 */
	private static List<float[]> linesOf(ShadowCanvas c, int color) {
		List<float[]> out = new ArrayList<float[]>();
		for (int i = 0; i < c.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent e = c.getDrawnLine(i);
			if (e.paint.getColor() == color) {
				out.add(new float[] { e.startX, e.startY, e.stopX, e.stopY });
			}
		}
		return out;
	}

	private static List<String> texts(ShadowCanvas c) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			out.add(c.getDrawnTextEvent(i).text);
		}
		return out;
	}

	@Test
	public void maChartScalesPriceAndMovingAverageToTheAdapterRange() {
		LineEntity close = new LineEntity();
		close.setTitle("close");
		close.setLineColor(Color.BLUE);
		close.setLineData(Arrays.asList(10f, 11f, 12f, 13f, 14f));
		LineEntity ma2 = new LineEntity();
		ma2.setTitle("ma2");
		ma2.setLineColor(Color.RED);
		ma2.setLineData(Arrays.asList(Float.MAX_VALUE, 10.5f, 11.5f, 12.5f, 13.5f));
		GridChartAdapter adapter = new GridChartAdapter(Arrays.asList(close, ma2));
		adapter.setXTitle(Arrays.asList("0101", "0102", "0103", "0104", "0105"));
		// max 14 + 14/5, min 10 - 10/5; the MAX_VALUE gap is no value
		assertEquals(16.8f, adapter.getMaxValue(), 1e-4);
		assertEquals(8f, adapter.getMinValue(), 1e-4);

		MAChartKDJ chart = new MAChartKDJ(RuntimeEnvironment.getApplication());
		chart.setAdapter(adapter);
		// left margin 35, 5 points over width 136: slot (136-35-1)/5-1 = 19, first x 44.5, step 20;
		// plot height 103 - bottom margin 15 = 88, so y = 88 - (v - 8) * 10
		ShadowCanvas c = draw(chart, 136, 103);
		List<float[]> closeLine = linesOf(c, Color.BLUE);
		assertEquals(4, closeLine.size());
		// Segment 0 joins close 10 and 11: y = 88 - 2*10 = 68 and 88 - 3*10 = 58. Segment 3 joins
		// 13 and 14 at x 104.5 and 124.5, so y is 38 and 28.
		assertArrayEquals(new float[] { 44.5f, 68f, 64.5f, 58f }, closeLine.get(0));
		assertArrayEquals(new float[] { 104.5f, 38f, 124.5f, 28f }, closeLine.get(3));
		List<float[]> maLine = linesOf(c, Color.RED);
		// Only 3 segments are drawn because ma2's first point is skipped. Its first segment joins
		// 10.5 and 11.5 at x 64.5 and 84.5, so y = 88 - 25 = 63 and 88 - 35 = 53.
		assertEquals(3, maLine.size());
		assertArrayEquals(new float[] { 64.5f, 63f, 84.5f, 53f }, maLine.get(0));
		List<String> t = texts(c);
		// The X titles come first, only the first, second and last of them, and then the Y labels
		// from min to max, with the middle one at (8 + 16.8) / 2 = 12.4.
		assertEquals(Arrays.asList("0101", "0102", "0105", "8.00", "12.40", "16.80"), t);
	}

	@Test
	public void macdBarsStandOneAtEachPointOfTheLines() {
		LineEntity dif = new LineEntity();
		dif.setTitle("DIF");
		dif.setLineColor(Color.BLUE);
		dif.setLineData(Arrays.asList(0f, 0f, 0f));
		LineEntity bar = new LineEntity();
		bar.setTitle("bar");
		// The bar series has no color set, so its bars are found by shape below rather than by
		// paint color.
		bar.setLineData(Arrays.asList(1f, -1f, 2f));
		GridChartAdapter adapter = new GridChartAdapter(Arrays.asList(dif, bar));
		adapter.setXTitle(Arrays.asList("0101", "0102", "0103"));
		MAChartMACD chart = new MAChartMACD(RuntimeEnvironment.getApplication());
		chart.setAdapter(adapter);
		ShadowCanvas c = draw(chart, 136, 103);
		List<float[]> zero = linesOf(c, Color.BLUE); // DIF, all 0: it runs along the bars' base
		// The three point positions are the start of DIF's first segment and the two ends of its
		// second.
		List<Float> points = Arrays.asList(zero.get(0)[0], zero.get(1)[0], zero.get(1)[2]);
		List<Float> bars = new ArrayList<Float>();
		for (int i = 0; i < c.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent e = c.getDrawnLine(i);
			// A bar is a vertical line, startX equal to stopX, that starts at DIF's y, which is
			// the zero level.
			if (e.startX == e.stopX && e.startY == zero.get(0)[1]) {
				bars.add(e.startX);
			}
		}
		assertEquals(points, bars);
	}

	@Test
	public void stickChartDrawsSticksFromZeroAgainstASymmetricRange() {
		float[] values = { 30f, -45f, 0f, 12f };
		String[] title = { "小单", "中单", "大单", "特大单" };
		List<StickEntity> data = new ArrayList<StickEntity>();
		for (int i = 0; i < values.length; i++) {
			// Non-positive values are passed with 0 first and the value second, in green; positive
			// ones with the value first and 0 second, in red. Either way each stick spans from 0
			// to its value.
			data.add(values[i] <= 0 ? new StickEntity(0, values[i], "", Color.GREEN, title[i])
					: new StickEntity(values[i], 0, "", Color.RED, title[i]));
		}
		CJStickChart chart = new CJStickChart(RuntimeEnvironment.getApplication());
		chart.setStickData(data);
		chart.setMaxValue(50);
		chart.setMinValue(-50);
		chart.setAxisMarginRight(1);
		chart.setAxisMarginTop(5);
		chart.setLatitudeNum(4);
		chart.setLongtitudeNum(data.size());
		chart.setDisplayBorder(false);
		// plot 42..242 in 4 columns of 50, sticks 25 wide from 54.5; plot y 5..105, y = 55 - v
		ShadowCanvas c = draw(chart, 243, 121);
		// There is one rectangle per stick, even for the value 0, which is drawn with zero height
		// (top and bottom both 55).
		assertEquals(4, c.getRectPaintHistoryCount());
		// Column i starts at 42 + 50i, and its stick runs from 12.5 past that for 25. With y = 55
		// - v, 30 gives top 25, -45 gives bottom 100, and 12 gives top 43.
		float[][] want = { { 54.5f, 25f, 79.5f, 55f }, { 104.5f, 55f, 129.5f, 100f },
				{ 154.5f, 55f, 179.5f, 55f }, { 204.5f, 43f, 229.5f, 55f } };
		for (int i = 0; i < 4; i++) {
			ShadowCanvas.RectPaintHistoryEvent r = c.getDrawnRect(i);
			assertArrayEquals(want[i], new float[] { r.left, r.top, r.right, r.bottom });
		}
		assertEquals(Color.GREEN, c.getDrawnRect(1).paint.getColor());
		// The stick titles come first, then the five latitude labels that 4 latitude divisions
		// give, from -50 to 50 in steps of 100 / 4 = 25.
		assertEquals(Arrays.asList("小单", "中单", "大单", "特大单", "-50", "-25", "0", "25", "50"),
				texts(c));
	}

	private static void assertArrayEquals(float[] want, float[] got) {
		org.junit.Assert.assertArrayEquals(want, got, 1e-3f);
	}
}
