/*
 * Turns a tree of widget description objects into an HTML element tree and writes it out as a
 * static page. AbstractRenderer dispatches each widget to the matching create method here, and
 * container methods recurse through createWidget with the same stack for their children.
 * renderAndShow makes a fresh renderer, sets the shared static settings, wraps the result in html,
 * head (with the embedded style sheet) and body, writes it to a temporary file and opens that with
 * the desktop's default handler. Look and layout come from class names that match selectors in the
 * embedded style sheet. Icons are saved as temporary PNG files, cached per resource id for the
 * life of one renderer.
 */
package com.lorrovia.grid.ui.client.html;

import com.lorrovia.grid.ui.HTMLUtil;
import com.lorrovia.grid.ui.client.renderer.Settings;
import com.lorrovia.grid.ui.client.renderer.SwingWidgetRenderer;
import com.lorrovia.grid.ui.framework.ImageIO;
import com.lorrovia.grid.ui.meta.widget.AbstractRenderer;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.DateTimeInput;
import com.lorrovia.grid.ui.meta.widget.DateTimeLabel;
import com.lorrovia.grid.ui.meta.widget.FileUpload;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HTMLDocumentArea;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.ProgressBar;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.Separator;
import com.lorrovia.grid.ui.meta.widget.TabPanel;
import com.lorrovia.grid.ui.meta.widget.Table;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Builds Elem nodes, the HTML output tree. The constructor is private, so outside code gets output
 * only through renderAndShow.
 */
public class HTMLRenderer extends AbstractRenderer<Elem> {
	/**
	 * Maps an image resource id to the bare name of the temporary PNG written for it. Both the
	 * page and the images come from File.createTempFile in the default temporary directory, so the
	 * bare name resolves relative to the page.
	 */
	private Map<String, String> writtenImages = new HashMap<String, String>();

	/**
	 * CSS rules, written one per line into the head's style element. The first and last entries
	 * wrap the rules in an HTML comment marker. A class added by a create method affects layout
	 * only if a selector here matches it; labels such as GP_Row_n or HP_Col_n have no rule and
	 * only tag cells.
	 */
	private static String[] styles = {
			"<!--",
			"body {white-space:nowrap; padding:0px; margin 0px}",
			"table {border-collapse: collapse; padding: 0px}",
			"th {background: #aaaaaa; white-space:nowrap; font-size: 80%}",
			".Grid {border:1px solid gray; padding: 0px}",
			"th.Grid {padding: 1px}",
			".Panel {border-collapse: collapse}",
			".HorizontalPanel {}",
			".VertacalPanel {}",
			".BorderSolid {border-style: solid; border-width: 1px; border-color: gray}",
			".BorderDashed {border-style: dashed; border-width: 1px; border-color: gray}",
			".BorderTwoCornered {border-style: dotted; border-width: 1px; border-color: gray}",
			".BorderFourCornered {border-style: double; border-width: 1px; border-color: gray}",
			".BorderInvisible {border-style: hidden; border-width: 1px; border-color: gray}",
			".PanelPadding {padding: 5px;}",
			".SpacingDiv {width: 5px; height: 2px; background: #FFFFFF; filter:alpha(opacity=0); opacity:0}",
			".PanelTitle {text-align:left; font-size: 85%; font-weight: bold}",
			".PanelColoredTitle {background-color: #cccccc}",
			".PanelContent {border-collapse: collapse}",
			".GridPanelTitle {}",
			"table.PanelContent {width: 100%; padding: 0px; overflow:hidden}",
			".GridPanelContent {padding: 0px; overflow:hidden}",
			"td.GridPanelContent {}",
			".GridPanelTable {padding: 0px}",
			".CellSpacingLeftRight {padding: 0px 3px 0px 3px}",
			".CellSpacingLeft {padding: 0px 0px 0px 3px}",
			".CellSpacingRight {padding: 0px 3px 0px 0px}",
			".CellSpacingTop {padding: 3px 0px 0px 0px}",
			".CellSpacingBottom {padding: 0px 0px 3px 0px}",
			".CellSpacingTopBottom {padding: 3px 0px 3px 0px}",
			".CellSpacingRightBottom {padding: 0px 3px 3px 0px}",
			".CellSpacingRightLeftBottom {padding: 0px 3px 3px 3px}",
			".CellSpacingLeftBottom {padding: 0px 0px 3px 3px}",
			".CellSpacingRightTopBottom {padding: 3px 3px 3px 0px}",
			".CellSpacingAll {padding: 3px 3px 3px 3px}",
			".CellSpacingLeftTopBottom {padding: 3px 0px 3px 3px}",
			".CellSpacingRightTop {padding: 3px 3px 0px 0px}",
			".CellSpacingLeftRightTop {padding: 3px 3px 0px 3px}",
			".CellSpacingLeftTop {padding: 3px 0px 0px 3px}",
			".NoCellSpacing {padding: 0px 0px 0px 0px}",
			".NoPadding {padding: 0px 0px 0px 0px}",
			".HorizontalFill {width: 100%}",
			".VerticalFill {height: 100%}",
			".PanelHorizontal {}",
			"table.PanelHorizontal {border-collapse: collapse; overflow:hidden}",
			"td.PanelHorizontal {border-style: none}",
			".PanelVertical {}",
			"table.PanelVertical {border-collapse: collapse; overflow:hidden}",
			"td.PanelVertical {border-style: none}",
			".Page {width: 100%}",
			".Link {white-space:nowrap; border-collapse: collapse; padding: 0px; valign:middle}",
			".LinkLabel {}",
			".LinkLabelText {text-decoration: underline}",
			"td.LinkLabel {width: 99%; vertical-align:middle}",
			"td.LinkImage {width: 1%; vertical-align:middle}",
			"span.Label {white-space:nowrap; overflow:hidden; display:inline-block;padding: 1px 2px 1px 2px}",
			".Label {white-space:nowrap; overflow:hidden; padding: 1px 2px 1px 2px}",
			".Separator {white-space:nowrap; overflow:hidden; font-size: 70%; font-style: italic}",
			".SeparatorLine {border-bottom-style: solid; border-bottom-width: 1px; border-bottom-color: gray}",
			".SizeTiny {font-size: 60%}",
			".SizeSmall {font-size: 65%}",
			".SizeNormal {font-size: 75%}",
			".SizeBig {font-size: 85%}",
			".SizeHuge {font-size: 100%}",
			".StyleBold {font-weight: bold}",
			".StyleItalic {font-style: italic}",
			".CategoryError {background-color: #C80000; color: #FFFFFF}",
			".CategoryNote {background-color: #66CCFF}",
			".CategoryOk {background-color: #28F028}",
			".CategoryWarning {background-color: #F0F014}",
			".GridPanel {}",
			".Button {font-size: 80%;white-space:nowrap;padding: 0px; margin: 1px; border: 1px; border-style: outset; background-color: #cccccc}",
			".TabName {text-align:center; font-size: 85%; border-style: solid; border-width: 1px; border-color: gray}",
			".TabSelected {background-color: #cccccc; border-width: 2px}",
			".FileUpload {}",
			".TextArea {margin: 0px; padding: 1px; border-style: solid; border-width: 1px; border-color: gray; font-size: 80%}",
			".ProgressBar {position: relative;border-style: solid; border-width: 1px; border-color: gray}",
			".ProgressBar {background: #dddddd top left no-repeat;}",
			".ProgressBarValue {top left no-repeat;}",
			".ProgressBarText {white-space:nowrap; font-size: 65%; position: absolute; top:0; left:0; color: #000000; text-align: center; width: 100%;}",
			".ProgressBarSmall {height: 9px;line-height: 9px}",
			".ProgressBarBig {height: 19px;line-height: 19px}",
			".ProgressBarHuge {height: 25px;line-height: 25px}",
			".ProgressBarMedium {height: 15px;line-height: 15px}",
			"-->"
		};

	/**
	 * Indexed as [r][c] by the position codes from createGridPanel: 0 means only row or column, 1
	 * first, 2 middle, 3 last. Only inner edges get padding. In a 3x3 grid the centre cell (r=2,
	 * c=2) gets CellSpacingAll, and the top-left cell (r=1, c=1) gets CellSpacingRightBottom.
	 */
	private static String[][] spacingClases = {
			{"NoCellSpacing", "CellSpacingRight", "CellSpacingLeftRight", "CellSpacingLeft"},
			{"CellSpacingBottom", "CellSpacingRightBottom", "CellSpacingRightLeftBottom", "CellSpacingLeftBottom"},
			{"CellSpacingTopBottom", "CellSpacingRightTopBottom", "CellSpacingAll", "CellSpacingLeftTopBottom"},
			{"CellSpacingTop", "CellSpacingRightTop", "CellSpacingLeftRightTop", "CellSpacingLeftTop"},
	};

	/**
	 * Static, so all renderers share it. renderAndShow replaces it on every call, and
	 * createGridPanel reads it for row highlight colours.
	 */
	private static Settings settings;

	private HTMLRenderer() {
	}

	/**
	 * Assembles the page skeleton: the head holds the style sheet and the body holds the rendered
	 * widget tree.
	 */
	private Elem render(Widget widget) {
		Elem root = new Elem("html");

		Elem head = root.addChild(new Elem("head"));
		Elem style = head.addChild(new Elem("style"));
		// The leading newline and one newline per rule put each CSS rule on its own line in the
		// output.
		String cs = "\n";
		for (String s : styles)cs += s + "\n";
		style.addChild(Elem.text(cs));
		// The quotes are part of the value string here, as with the other quoted attribute values
		// in this class.
		style.setAttribute("TYPE", "\"text/css\"");

		root.setStyle("font-family", "Tahoma,Verdana,Sans-Serif");
		Elem body = root.addChild(new Elem("body"));

		// A fresh stack for this traversal, passed unchanged into every nested create call.
		Stack<Widget> stack = new Stack<Widget>();
		Elem wElem = createWidget(widget, stack);
		body.addChild(wElem);
		return root;
	}

	/**
	 * Renders a widget tree and opens it as a page. Only IOException is caught, from creating,
	 * writing or opening the file; it is printed and the method returns normally.
	 */
	public static void renderAndShow(Widget w) {
		try {
			HTMLRenderer renderer = new HTMLRenderer();
			// Must be set before render, because createGridPanel uses it for WidgetTable row
			// highlights.
			settings = new Settings();
			Elem elem = renderer.render(w);

			// The temporary file is left in place after opening, and any image files written
			// during render sit in the same directory.
			File file = File.createTempFile("HTML", ".html");
			FileOutputStream fos = new FileOutputStream(file);
			// Without an explicit charset, OutputStreamWriter encodes with the platform default.
			OutputStreamWriter writer = new OutputStreamWriter(fos);
			// The doctype goes before the tree because the tree's root is the html element itself.
			writer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n");
			elem.dump(writer);
			writer.close();

			Desktop desktop = Desktop.getDesktop();
			desktop.open(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Elem createWidget(Widget w, Stack<Widget> stack) {
		Elem elem = super.createWidget(w, stack);
		if (elem == null) elem =  Elem.text("<!--" + w + "-->");
		return elem;
	}

	@Override
	protected Elem createButtonNav(Button w, Stack<Widget> stack) {
		Elem button = new Elem("table");
		button.addClass("Button");

		Elem buttonRow = button.addChild(new Elem("tr"));
		buttonRow.setAttribute("valign", "middle");

		Elem image = getImageElem(w.getImage());
		if (image != null) {
			Elem imageCell = buttonRow.addChild(new Elem("td"));
			imageCell.addClass("ButtonImage");
			image.addClass("ButtonImage");
			imageCell.addChild(image);

		}
		if (w.getText() != null) {
			Elem textElem = Elem.text(HTMLUtil.HTMLEscape(w.getText()));
			if (textElem != null) {
				Elem textCell = buttonRow.addChild(new Elem("td"));
				textElem.addClass("ButtonLabel");
				textCell.addClass("ButtonLabel");
				textCell.addChild(textElem);
			}
		}

		return button;
	}

	@Override
	protected Elem createCardContainer(CardPanel w, Stack<Widget> stack) {
		return null;
	}

	@Override
	protected Elem createCheckBox(CheckBox w, Stack<Widget> stack) {
		Elem div = new Elem("div");
		Elem elem = div.addChild(new Elem("INPUT"));
		elem.setAttribute("TYPE", "CHECKBOX");
		if (w.isChecked()) elem.setAttribute("CHECKED");
		if (w.getText() != null) div.addChild(Elem.text(HTMLUtil.HTMLEscape(w.getText())));
		return div;
	}

	@Override
	protected Elem createComboBox(ComboBox w, Stack<Widget> stack) {
		Elem div = new Elem("div");
		Elem elem = div.addChild(new Elem("select"));
		int idx = 0;
		for (ComboBox.Item item : w.getItems()) {
			Elem option = elem.addChild(new Elem("option"));
			if (w.getSelectedIndex() == idx) option.setAttribute("SELECTED");
			option.addChild(Elem.text(HTMLUtil.HTMLEscape(item.getText())));
			idx++;
		}
		return div;
	}

	@Override
	protected Elem createDateTimeInput(DateTimeInput w, Stack<Widget> stack) {
		DateFormat df = SwingWidgetRenderer.getDateFormat(w);
		if (df != null) {
			String str = df.format(w.getDate());
			TextField tf = new TextField(SwingWidgetRenderer.getDateLength(w));
			tf.setText(str);
			return createTextField(tf, stack);
		}
		return null;
	}

	@Override
	protected Elem createDateTimeLabel(DateTimeLabel w, Stack<Widget> stack) {
		String timeString = SwingWidgetRenderer.getLocalizedDateTimeString(w);

		Elem elem = new Elem("span");
		elem.addChild(Elem.text(timeString));
		applyStyle(elem, w);
		return elem;
	}

	@Override
	protected Elem createFileUpload(FileUpload w, Stack<Widget> stack) {
		Elem elem = new Elem("input");
		elem.addClass("FileUpload");
		elem.setAttribute("type", "text");
		elem.setAttribute("value", "\"" + HTMLUtil.HTMLEscape(w.getText()) + "\"");
		return elem;
	}

	@Override
	protected Elem createGridPanel(GridPanel w, Stack<Widget> stack) {
		Elem panelTable = new Elem("table");
		panelTable.addClass("GridPanel");

		if (w.getTitle() != null) {
			Elem titleRow = panelTable.addChild(new Elem("tr"));
			titleRow.addClass("PanelTitle");
			Elem titleCell = titleRow.addChild(new Elem("td"));
			titleCell.addClass("PanelTitle");
			titleCell.addChild(Elem.text(w.getTitle()));

			// The coloured title background is tied to the border, so titles of borderless grids
			// stay plain.
			if (w.hasBorder()) {
				titleRow.addClass("PanelColoredTitle");
				titleCell.addClass("PanelColoredTitle");
			}

			if (w.hasBorder()) setBorderStyle(titleCell, w.getBorderStyle());
		}

		// setBorderStyle is called only under hasBorder, so getBorderStyle is used only when there
		// is a border.
		if (w.hasBorder()) setBorderStyle(panelTable, w.getBorderStyle());

		Elem contentRow = panelTable.addChild(new Elem("tr"));
		contentRow.addClass("PanelContent");
		Elem contentCell = contentRow.addChild(new Elem("td"));
		contentCell.addClass("PanelContent");
		contentCell.addClass(w.hasPadding() ? "PanelPadding" : "NoPadding");

		Elem table = contentCell.addChild(new Elem("table"));
		table.addClass("GridPanelTable");

		// Stays false for a plain GridPanel; only a WidgetTable can turn grid lines on.
		boolean gridLines = false;
		// If that is a WidgetTable, insert header
		if (w instanceof WidgetTable) {
			WidgetTable wt = (WidgetTable) w;
			gridLines = wt.hasGridLines();
			if (wt.hasHeaders()) {
				Elem tr = table.addChild(new Elem("tr"));
				// One th per column. A null header still yields an empty th, so the columns line
				// up.
				for (int col = 0; col<w.getNrColumns(); col++) {
					Elem th = tr.addChild(new Elem("th"));
					if (gridLines) th.addClass("Grid");
					if (wt.getHeader(col) != null) th.addChild(Elem.text(wt.getHeader(col)));
				}
			}
		}

		// For each table row...
		for (int row=0; row<w.getNrRows(); row++) {
			Elem tr = table.addChild(new Elem("tr"));
			// The GP_Row_n and GP_Col_n labels have no CSS rule and only identify cells.
			tr.addClass("GP_Row_" + row);

			// For each table cell
			for (int col=0; col<w.getNrColumns(); col++) {
				GridPanel.Item data = w.getData(row, col);

				Elem td = tr.addChild(new Elem("td"));
				td.addClass("GP_Row_" + row);
				td.addClass("GP_Col_" + col);

				if (w instanceof WidgetTable) {
					// NONE and a null colour from settings leave the cell's background alone. The
					// colour is written as two lower-case hex digits per channel, so Color(200, 0,
					// 0) becomes #c80000.
					WidgetTable.RowHighlight rowHighlight = ((WidgetTable) w).getRowHighlight(row);
					if (rowHighlight!=WidgetTable.RowHighlight.NONE) {
						Color c = SwingWidgetRenderer.getHighlightColor(settings, rowHighlight);
						if (c!=null) {
							td.setStyle("background", String.format("#%1$02x%2$02x%3$02x", c.getRed(), c.getGreen(), c.getBlue()));
						}
					}
				}

				td.addClass("GridPanelContent");
				if (gridLines) td.addClass("Grid");


				// Add spacing on edges
				if (w.hasSpacing()) {
					int c, r;

					// Column code: 0 for a single column, 1 for the first, 3 for the last, 2
					// otherwise. For a colspan cell this uses its starting column.
					if (w.getNrColumns()==1) c = 0;
					else if (col==0) c = 1;
					else if (col==(w.getNrColumns()-1)) c = 3;
					else c = 2;

					// Row code, using the same 0/1/2/3 scheme as columns.
					if (w.getNrRows()==1) r = 0;
					else if (row==0) r = 1;
					else if (row==(w.getNrRows()-1)) r = 3;
					else r = 2;

					String spacingClass = spacingClases[r][c];
					td.addClass(spacingClass);

				} else {
					td.addClass("NoSpacing");
				}

				// A null item leaves the cell empty but still emitted, with its classes, so the
				// row keeps its width.
				if (data != null) {
					Container.HAlign hAlignment = data.getHAlignment();
					// An item's own alignment wins; only a null falls back to its column's
					// alignment (and, below, to its row's).
					if (hAlignment==null) hAlignment = w.getColumnAlignment(col);
					applyHAlign(td, hAlignment);

					Container.VAlign vAlignment = data.getVAlignment();
					if (vAlignment==null) vAlignment = w.getRowAlignment(row);
					applyVAlign(td, vAlignment);

					// Advancing col past the spanned columns stops cells being emitted under the
					// span. With colspan 2 at col 1, col becomes 2 and the loop step moves on to
					// 3.
					if (data.getColSpan()>1) {
						td.setAttribute("colspan", String.valueOf(data.getColSpan()));
						col = col + data.getColSpan()-1;
					}
					Elem child = td.addChild(createWidget(data.getWidget(), stack));
					// FILL sets no align attribute; instead the child gets a 100% size class. A
					// span is changed to a div because a percentage width or height does not act
					// on an inline span.
					if (hAlignment==Container.HAlign.FILL) {
						child.addClass("HorizontalFill");
						if ("span".equalsIgnoreCase(child.getType())) child.setType("div");
					}

					if (vAlignment==Container.VAlign.FILL) {
						child.addClass("VerticalFill");
						if ("span".equalsIgnoreCase(child.getType())) child.setType("div");
					}
				}
			}
		}
		return panelTable;
	}

	/**
	 * Adds exactly one border class for the listed styles. borderStyle must not be null, because a
	 * switch on a null enum throws NullPointerException.
	 */
	private static void setBorderStyle(Elem element, Container.BorderStyle borderStyle) {
		switch (borderStyle) {
		case DASHED: element.addClass("BorderDashed"); return;
		case FOUR_CORNERED: element.addClass("BorderFourCornered"); return;
		case INVISIBLE: element.addClass("BorderInvisible"); return;
		case SOLID: element.addClass("BorderSolid"); return;
		case TWO_CORNERED: element.addClass("BorderTwoCornered"); return;
		}
	}

	/**
	 * Sets valign only for CENTER, BOTTOM and TOP. Null, FILL and any other value add nothing;
	 * callers handle FILL with the VerticalFill class.
	 */
	public static void applyVAlign(Elem td, Container.VAlign vAlignment) {
		if (vAlignment != null) {
			switch (vAlignment) {
			case CENTER: td.setAttribute("valign", "middle"); break;
			case BOTTOM: td.setAttribute("valign", "bottom"); break;
			case TOP: td.setAttribute("valign", "top"); break;
			}
		}
	}

	/**
	 * Sets align only for CENTER, LEFT and RIGHT. FILL and null are left to callers, which add
	 * HorizontalFill.
	 */
	public static void applyHAlign(Elem td, Container.HAlign hAlignment) {
		if (hAlignment != null) {
			switch (hAlignment) {
			case CENTER: td.setAttribute("align", "center"); break;
			case LEFT: td.setAttribute("align", "left"); break;
			case RIGHT: td.setAttribute("align", "right");  break;
			}
		}
	}

	@Override
	protected Elem createHTMLArea(HTMLDocumentArea w, Stack<Widget> stack) {
		return null;
	}

	/**
	 * Returns null only for a null image. An image with no resource id, with no Icon under the
	 * "image-icon" user object, or whose file could not be written gives an empty div. Otherwise
	 * it returns an img pointing at the cached or newly written PNG.
	 */
	private Elem getImageElem(Image w) {
		if (w==null) return null;

		String id = w.getResource();
		if (id!=null) {

			String file = writtenImages.get(id);
			if (file == null) {
				Icon icon = (Icon) w.getUserObject("image-icon");
				if (icon!=null) {
					// Paints the icon at its own size into an ARGB image, so transparency is kept.
					BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics2D  graphics = bi.createGraphics();
					icon.paintIcon(null, graphics, 0, 0);
					try {
						File imgFile = File.createTempFile("IMG_", ".png");
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(imgFile);
							int width = bi.getWidth();
						    int height = bi.getHeight();
						    int[] rgbRawData = new int[width * height];
						    // Copies pixels in row-major order. With width 16, index 35 reads
						    // pixel (3, 2).
						    for ( int i = 0; i < rgbRawData.length; ++i ) {
						         rgbRawData[i] = bi.getRGB(i % width, i / width);
						    }
						    ImageIO.writeStream(rgbRawData, width, height, 1, fos);
							fos.flush();
							// The entry is stored only after a successful write. A failed write
							// leaves file null and is tried again the next time this resource
							// appears.
							writtenImages.put(id, file = imgFile.getName());
						} finally {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (file != null) {
				Elem image = new Elem("img");
				// The tooltip, when present, becomes the alt text.
				image.setAttribute("src", file);
				if (w.getToolTip() != null) image.setAttribute("alt", w.getToolTip());
				return image;
			}
		}
		return new Elem("div");
	}

	@Override
	protected Elem createImage(Image w, Stack<Widget> stack) {
		return getImageElem(w);
	}

	@Override
	protected Elem createLabel(Label w, Stack<Widget> stack) {
		Elem elem = new Elem("span");
		elem.addClass("Label");

		if (w != null && w.getText() != null) {
			elem.addChild(Elem.text(HTMLUtil.HTMLEscape(w.getText())));
		}
		applyStyle(elem, w);
		return elem;
	}

	/**
	 * Adds at most one class for each of size, style and category. A null in any of them adds
	 * nothing, and the class names match the Size, Style and Category rules in the style sheet.
	 */
	private void applyStyle(Elem elem, StyledText styledText) {
		if (styledText.getSize() != null) {
			switch (styledText.getSize()) {
			case TINY: elem.addClass("SizeTiny"); break;
			case SMALL: elem.addClass("SizeSmall"); break;
			case NORMAL: elem.addClass("SizeNormal"); break;
			case BIG: elem.addClass("SizeBig"); break;
			case HUGE: elem.addClass("SizeHuge"); break;
			}
		}

		if (styledText.getStyle() != null) {
			switch (styledText.getStyle()){
			case BOLD: elem.addClass("StyleBold"); break;
			case ITALIC: elem.addClass("StyleItalic"); break;
			}
		}

		if (styledText.getCategory() != null) {
			switch (styledText.getCategory()){
			case ERROR: elem.addClass("CategoryError"); break;
			case NOTE: elem.addClass("CategoryNote"); break;
			case OK: elem.addClass("CategoryOk"); break;
			case WARNING: elem.addClass("CategoryWarning"); break;
			}
		}
	}

	@Override
	protected Elem createLinkNav(Link w, Stack<Widget> stack) {
		Elem link = new Elem("table");
		link.addClass("Link");

		Elem linkRow = link.addChild(new Elem("tr"));
		linkRow.setAttribute("valign", "middle");

		Elem image = getImageElem(w.getImage());
		if (image != null) {
			image.setAttribute("valign", "middle");
			Elem imageCell = linkRow.addChild(new Elem("td"));
			imageCell.addClass("LinkImage");
			image.addClass("LinkImage");
			imageCell.addChild(image);

		}
		if (w.getLabel() != null && w.getLabel().getText() != null && w.getLabel().getText().trim().length()>0) {
			// Going through createLabel keeps the label's style classes. LinkLabelText then adds
			// the underline.
			Elem textElem = createLabel(w.getLabel(), stack);
			if (textElem != null) {
				Elem textCell = linkRow.addChild(new Elem("td"));
				textElem.addClass("LinkLabel", "LinkLabelText");
				textCell.addClass("LinkLabel");
				textCell.addChild(textElem);
			}
		}

		return link;
	}

	@Override
	protected Elem createPanel(Panel w, Stack<Widget> stack) {
		Elem panelTable = new Elem("table");
		String clazz = w.getClass().getSimpleName();
		panelTable.addClass("Panel", clazz);

		if (w.getTitle() != null) {
			Elem titleRow = panelTable.addChild(new Elem("tr"));
			titleRow.addClass("PanelTitle");
			Elem titleCell = titleRow.addChild(new Elem("td"));
			titleCell.addClass("PanelTitle");
			titleCell.addChild(Elem.text(w.getTitle()));

			if (w.hasBorder() && !(w instanceof Page)) {
				titleRow.addClass("PanelColoredTitle");
				titleCell.addClass("PanelColoredTitle");
			}

			if (w.hasBorder()) setBorderStyle(titleCell, w.getBorderStyle());
		}

		if (w.hasBorder() && !(w instanceof Page)) setBorderStyle(panelTable, w.getBorderStyle());

		Elem contentRow = panelTable.addChild(new Elem("tr"));
		contentRow.addClass("PanelContent");
		Elem contentCell = contentRow.addChild(new Elem("td"));
		contentCell.addClass("PanelContent");
		contentCell.addClass(w.hasPadding() ? "PanelPadding" : "NoPadding");
		Elem panelContentTable = contentCell.addChild(new Elem("table"));
		panelContentTable.addClass("PanelContent");

		// Layout 1: children side by side in one row
		if (w.getLayout() == 1) {
			Elem tr = panelContentTable.addChild(new Elem("tr"));
			tr.addClass(clazz);

			int count = 0;
			// noOfChildren counts every wrapper, including null ones skipped below, so "last"
			// means the last position in the list.
			int noOfChildren = w.getChildren().size();
			for (Panel.Wrapper wrapper : w.getChildren()) {
				if (wrapper != null && wrapper.getWidget() != null) {
					count++;
					Elem td = tr.addChild(new Elem("td"));

					td.addClass("HP_Col_" + (count-1));
					// Every cell but the last gets 1% width so the last takes the remaining space.
					// Three children get 1%, 1% and *.
					if (count<noOfChildren) td.setAttribute("width", "\"1%\"");
					else td.setAttribute("width", "\"*\"");

					// The first cell pads on the right, the last on the left and middle cells on
					// both sides, so there is a gap only between neighbours.
					if (w.hasSpacing() && noOfChildren>1) {
						if  (count==1) {
							td.addClass("CellSpacingRight");
						} else if (count>=noOfChildren) {
							td.addClass("CellSpacingLeft");
						} else {
							td.addClass("CellSpacingLeftRight");
						}
					} else {
						td.addClass("NoCellSpacing");
					}

					td.addClass(clazz);
					applyVAlign(td, wrapper.getVAlign());
					Elem child = td.addChild(createWidget(wrapper.getWidget(), stack));
					// VerticalFill goes on child, cell and row so a percentage height has a sized
					// parent at each level.
					if (wrapper.getVAlign() == Container.VAlign.FILL) {
						child.addClass("VerticalFill");
						td.addClass("VerticalFill");
						tr.addClass("VerticalFill");
						if ("span".equalsIgnoreCase(child.getType())) child.setType("div");
					}
				}
			}
		// Layout 0: one row per child
		} else if (w.getLayout() == 0) {
			List<Panel.Wrapper> children = w.getChildren();
			// For a Page, the top widget is inserted at index 0 and the bottom widget appended, in
			// the list returned by getChildren, before the count below is taken.
			if (w instanceof Page) {
				Page p = (Page) w;
				if (p.getTopWidget() != null) children.add(0, new Panel.Wrapper(p.getTopWidget()));
				if (p.getBottomWidget() != null) children.add((new Panel.Wrapper(p.getBottomWidget())));
			}

			int count = 0;
			int noOfChildren = children.size();
			for (Panel.Wrapper wrapper : children) {
				if (wrapper != null && wrapper.getWidget() != null) {
					count++;
					Elem tr = panelContentTable.addChild(new Elem("tr"));
					tr.addClass("VP_Row_" + (count-1));
					tr.addClass(clazz);
					Elem td = tr.addChild(new Elem("td"));
					td.addClass("VP_Row_" + (count-1));
					td.addClass(clazz);

					// The first row pads its bottom, the last its top and middle rows both, so
					// gaps fall only between children.
					if (w.hasSpacing() && noOfChildren>1) {
						if  (count==1) {
							td.addClass("CellSpacingBottom");
						} else if (count>=noOfChildren) {
							td.addClass("CellSpacingTop");
						} else {
							td.addClass("CellSpacingTopBottom");
						}
					} else {
						td.addClass("NoCellSpacing");
					}

					// Only horizontal alignment applies in this layout; the wrapper's vertical
					// alignment is not used.
					applyHAlign(td, wrapper.getHAlign());
					Elem child = td.addChild(createWidget(wrapper.getWidget(), stack));
					if (wrapper.getHAlign()==Container.HAlign.FILL) {
						child.addClass("HorizontalFill");
						if ("span".equalsIgnoreCase(child.getType())) child.setType("div");
					}
				}
			}
		}

		return panelTable;
	}

	@Override
	protected Elem createProgressBar(ProgressBar w, Stack<Widget> stack) {
		Elem bar = new Elem("div");

		String heightClass;
		// default is placed before MEDIUM, so any unlisted height falls through to the medium
		// class. getBarHeight must not be null.
		switch (w.getBarHeight()) {
		case SMALL: heightClass = "ProgressBarSmall"; break;
		case BIG: heightClass = "ProgressBarBig"; break;
		case HUGE: heightClass = "ProgressBarHuge"; break;
		default:
		case MEDIUM: heightClass = "ProgressBarMedium"; break;
		}

		bar.addClass("ProgressBar", heightClass);
		// A width of zero or less sets no width, leaving the bar at its CSS default.
		if (w.getWidth() > 0) bar.setAttribute("style", "\"width: " + w.getWidth() + "px;\"");

		Elem valueDiv = bar.addChild("div");
		valueDiv.addClass("ProgressBarValue", heightClass);

		String color;
		switch (w.getFillColor()) {
		case GRAY: color = "#999999"; break;
		case GREEN: color = "#88FF88"; break;
		case RED: color = "#FF8888"; break;
		case YELLOW: color = "#FFFF88"; break;
		default:
		case BLUE: color = "#8888FF"; break;
		}
		// The fill factor is scaled to a truncated percentage: 0.8 gives 80% and 0.555 gives 55%.
		valueDiv.setAttribute("style", "\"width: " + ((int) (w.getFillFactor() * 100)) + "%; background: " + color + "\"");

		Elem textDiv = valueDiv.addChild("div");
		textDiv.addClass("ProgressBarText", heightClass);
		textDiv.addChild(Elem.text(HTMLUtil.HTMLEscape(w.getText())));
		return bar;
	}

	@Override
	protected Elem createRadioButton(RadioButton w, Stack<Widget> stack) {
		Elem elem = new Elem("INPUT");
		elem.setAttribute("TYPE", "RADIO");
		if (w.isSelected()) elem.setAttribute("CHECKED");

		if (w.getText() == null) return elem;

		Elem div = new Elem("DIV");
		div.addChild(elem);
		div.addChild(Elem.text(HTMLUtil.HTMLEscape(w.getText())));
		return div;
	}

	@Override
	protected Elem createSeparator(Separator w, Stack<Widget> stack) {
		Elem elem = new Elem("span");
		elem.addClass("Separator");

		if (w != null && w.getText() != null) {
			elem.addChild(Elem.text(HTMLUtil.HTMLEscape(w.getText())));
		}

		if (w.isLine()) {
			elem.addClass("SeparatorLine");
		}

		return elem;
	}

	@Override
	protected Elem createTabContainer(TabPanel w, Stack<Widget> stack) {
		Elem tabTable = new Elem("table");

		for (int tc=0; tc<w.getTabs().size(); tc++) {
			Elem tabNamesRow = tabTable.addChild(new Elem("tr"));

			Elem tabNamesCell = tabNamesRow.addChild(new Elem("td"));
			Elem tabNamesTable = tabNamesCell.addChild(new Elem("table"));

			Elem tabNamesTableRow = tabNamesTable.addChild(new Elem("tr"));

			for (int tct=0; tct<w.getTabs().size(); tct++) {
				Elem tabNamesTableCell = tabNamesTableRow.addChild(new Elem("td"));
				tabNamesTableCell.addChild(Elem.text(w.getTabs().get(tct).getName()));
				tabNamesTableCell.addClass("TabName");
				if (tc == tct) tabNamesTableCell.addClass("TabSelected");
			}

			Elem tabContentRow = tabTable.addChild(new Elem("tr"));
			Elem tabContentCell = tabContentRow.addChild(new Elem("td"));
			tabContentCell.addChild(createWidget(w.getTabs().get(tc).getContainer(), stack));

		}

		return tabTable;
	}

	@Override
	protected Elem createTable(Table w, Stack<Widget> stack) {
		return null;
	}

	@Override
	protected Elem createTextArea(TextArea w, Stack<Widget> stack) {
		Elem elem = new Elem("div");
		elem.addClass("TextArea");
		elem.addChild(Elem.text(HTMLUtil.HTMLEscape(w.getText())));

		if (w.getWidthHint() > 0) {
			int maxWidth = w.getWidthHint() * 2;
			elem.setAttribute("style", "\"word-wrap: break-word;height:auto; max-width:" + maxWidth + "em;\"");
		}

		return elem;
	}

	@Override
	protected Elem createTextField(TextField w, Stack<Widget> stack) {
		Elem elem = new Elem("input");
		elem.setAttribute("type", "text");
		elem.setAttribute("size", w.getReqVisibleLength());
		elem.setAttribute("maxlength", w.getMaxLength());
		elem.setAttribute("value", "\"" + HTMLUtil.HTMLEscape(w.getText()) + "\"");
		return elem;
	}

	@Override
	protected Elem createWidgetTable(WidgetTable w, Stack<Widget> stack) {
		return createGridPanel(w, stack);
	}

	/**
	 * Builds a page of five progress bars, one per fill colour and four with explicit heights (the
	 * fifth keeps its default). It shows the page in a Swing frame and then renders the same page
	 * to HTML and opens it, so both renderings are on screen. Closing the frame exits the JVM.
	 */
	public static void main(String [] args) {
		Page page = new Page("Page");
		ProgressBar bar1 = page.add(new ProgressBar("Hepp", 150, .8f));
		bar1.setFillColor(ProgressBar.FillColor.BLUE);
		bar1.setBarHeight(ProgressBar.BarHeight.SMALL);

		ProgressBar bar2 = page.add(new ProgressBar("Hepp", 200, .8f));
		bar2.setFillColor(ProgressBar.FillColor.GRAY);
		bar2.setBarHeight(ProgressBar.BarHeight.MEDIUM);

		ProgressBar bar3 = page.add(new ProgressBar("Hepp", 150, .8f));
		bar3.setFillColor(ProgressBar.FillColor.GREEN);
		bar3.setBarHeight(ProgressBar.BarHeight.BIG);

		ProgressBar bar4 = page.add(new ProgressBar("Hepp", 150, .8f));
		bar4.setFillColor(ProgressBar.FillColor.RED);
		bar4.setBarHeight(ProgressBar.BarHeight.HUGE);

		ProgressBar bar5 = page.add(new ProgressBar("Hepp", 150, .8f));
		bar5.setFillColor(ProgressBar.FillColor.YELLOW);

		SwingWidgetRenderer swingRenderer = new SwingWidgetRenderer();
		JComponent createWidget = swingRenderer.createPage(page, true);
		JFrame frame = new JFrame();
		frame.getContentPane().add(createWidget);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

		renderAndShow(page);
	}
}
