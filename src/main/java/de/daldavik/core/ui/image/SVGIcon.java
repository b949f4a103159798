package de.daldavik.core.ui.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

/**
 * <p>
 * Resizable icon drawn from an SVG file with Batik.
 * </p>
 * The parsed graphics of a URL is kept in a cache shared by all icons of that URL, whatever their
 * size; {@link #clearCache()} and {@link #removeFromCache()} make the next use read the file again.
 */
public class SVGIcon implements ResizableIcon {

	private static final Logger LOG = Logger.getLogger(SVGIcon.class.getName());

	/** Parsed SVGs by the external form of their URL. */
	private static final Map<String, SvgGraphics> CACHE = new ConcurrentHashMap<>();

	private final URL url;
	private final SvgGraphics svg;
	/** Owned by this icon; setSize copies the values. */
	private final Dimension size = new Dimension();
	private BufferedImage image = null;

	public SVGIcon(URL url, Dimension size) {
		this.url = url;
		this.svg = getSvgGraphics(url);
		setSize(size);
	}

	/**
	 * The stream is read at once and is not cached.
	 */
	public SVGIcon(InputStream inputStream, Dimension size) {
		this.url = null;
		this.svg = load(inputStream, null);
		setSize(size);
	}

	/**
	 * Returns the graphics tree of the SVG file, parsed on the first call for this URL and then
	 * taken from the cache; null when the file cannot be read.
	 */
	public static GraphicsNode getSvgIcon(URL url) {
		SvgGraphics g = getSvgGraphics(url);
		return g != null ? g.node : null;
	}

	/**
	 * Paints the graphics node moved to (x, y) and scaled by sx and sy; a negative scale mirrors
	 * it. The graphics passed in is not changed.
	 */
	public static void paintSvgIcon(Graphics2D g, GraphicsNode node, int x, int y, double sx, double sy) {
		if (node != null) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2.translate(x, y);
				g2.scale(sx, sy);
				node.paint(g2);
			} finally {
				g2.dispose();
			}
		}
	}

	/**
	 * Forgets all parsed SVG files.
	 */
	public static void clearCache() {
		CACHE.clear();
	}

	/**
	 * Forgets the parsed file of this icon, so icons created later read it again. This icon keeps
	 * its graphics.
	 */
	public void removeFromCache() {
		if (this.url != null) {
			CACHE.remove(this.url.toExternalForm());
		}
	}

	public URL getUrl() {
		return this.url;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (this.svg != null) {
			paintSvgIcon((Graphics2D) g, this.svg.node, x, y, scaleX(), scaleY());
		}
	}

	@Override
	public int getIconWidth() {
		return this.size.width;
	}

	@Override
	public int getIconHeight() {
		return this.size.height;
	}

	@Override
	public Dimension getSize() {
		return new Dimension(this.size);
	}

	@Override
	public void setSize(Dimension dim) {
		this.size.setSize(dim.width, dim.height);
		// the image is drawn again at the new size on the next getImage
		if (this.image != null) {
			this.image.flush();
			this.image = null;
		}
	}

	/**
	 * Returns the icon drawn into an image of its current size.
	 */
	@Override
	@Deprecated
	public Image getImage() {
		if (this.image == null) {
			this.image = new BufferedImage(Math.max(1, this.size.width), Math.max(1, this.size.height),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = this.image.createGraphics();
			paintIcon(null, g, 0, 0);
			g.dispose();
		}
		return this.image;
	}

	/** The SVG's own width (its document size) is stretched to the icon width. */
	private double scaleX() {
		return this.size.width / this.svg.width;
	}

	private double scaleY() {
		return this.size.height / this.svg.height;
	}

	private static SvgGraphics getSvgGraphics(URL url) {
		String key = url.toExternalForm();
		SvgGraphics g = CACHE.get(key);
		if (g == null) {
			try (InputStream in = url.openStream()) {
				g = load(in, key);
			} catch (IOException e) {
				LOG.log(Level.WARNING, "SVG kann nicht gelesen werden: " + key, e);
			}
			if (g != null) {
				CACHE.put(key, g);
			}
		}
		return g;
	}

	/**
	 * Parses the SVG and builds its static graphics tree; uri resolves relative references and may
	 * be null. Returns null when the SVG cannot be read.
	 */
	private static SvgGraphics load(InputStream in, String uri) {
		try {
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
			SVGDocument document = factory.createSVGDocument(uri, in);
			UserAgent userAgent = new UserAgentAdapter();
			BridgeContext ctx = new BridgeContext(userAgent, new DocumentLoader(userAgent));
			ctx.setDynamicState(BridgeContext.STATIC);
			GraphicsNode node = new GVTBuilder().build(ctx, document);
			Dimension2D docSize = ctx.getDocumentSize();
			double w = docSize != null ? docSize.getWidth() : 0;
			double h = docSize != null ? docSize.getHeight() : 0;
			// without width, height and viewBox the drawn area stands for the SVG's size
			if (w <= 0 || h <= 0) {
				Rectangle2D bounds = node.getBounds();
				w = bounds != null && bounds.getWidth() > 0 ? bounds.getMaxX() : 1;
				h = bounds != null && bounds.getHeight() > 0 ? bounds.getMaxY() : 1;
			}
			ctx.dispose();
			return new SvgGraphics(node, w, h);
		} catch (IOException | RuntimeException e) {
			LOG.log(Level.WARNING, "SVG kann nicht gelesen werden: " + uri, e);
			return null;
		}
	}

	/** A parsed SVG with the size its own coordinates span. */
	private static final class SvgGraphics {
		final GraphicsNode node;
		final double width;
		final double height;

		SvgGraphics(GraphicsNode node, double width, double height) {
			this.node = node;
			this.width = width;
			this.height = height;
		}
	}
}
