/*
 * Renders a J2DNode into a raster image file or an SVG document. Each export takes the node's
 * bounds and scales them by the requested factor. It sizes a canvas from the scaled width and
 * height, lets prepare fill the background and install a y-flipping transform, and then calls
 * node.paint on that canvas. The result is written with ImageIO or with Batik's SVG stream. The
 * three save overloads repeat these steps inline with a 10-pixel margin and always write PNG, two
 * of them to a fixed file name. Every exception is caught and printed, so callers get no failure
 * signal.
 */
package de.daldavik.cafm.geom.j2d.io;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.imageio.ImageIO;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.ext.awt.image.codec.png.PNGImageWriter;
import org.apache.batik.ext.awt.image.spi.ImageWriterRegistry;
import org.apache.batik.svggen.CachedImageHandlerBase64Encoder;
import org.apache.batik.svggen.GenericImageHandler;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class Export
{
   static {
      // Runs once when the class is loaded, before any export, so Batik's ImageWriterRegistry has
      // a PNG writer available.
      ImageWriterRegistry.getInstance().register(new PNGImageWriter());
   }
   
   /**
    * formatName is an ImageIO format name and scale converts model units to pixels. bgColor may be
    * null, which leaves the background transparent because a new premultiplied ARGB image starts
    * with every pixel at zero.
    */
   public static void saveAsImg(J2DNode node, Color bgColor, double scale, File file, String formatName)
   {
      // Die richtigen Bounds ermitteln
      Rectangle2D bounds = node.getBounds2D(false);
      
      try {
         System.out.println("Skalierung: " + scale);
         // Origin and size are both scaled so that prepare's translation matches the scaled model
         // coordinates; e.g. bounds (10, 20, 100, 50) at scale 2 become (20, 40, 200, 100).
         bounds = scaleBounds(bounds, scale);
        
         System.out.println("-- Speichern starten");
         System.out.println("-- Image Breite = " + bounds.getWidth() + " und H\u00f6he = " + bounds.getHeight());
         // The casts truncate, so a scaled width of 200.7 gives a 200-pixel image. A width or
         // height below 1 makes the constructor throw, which ends in the catch below.
         BufferedImage bImg = new BufferedImage((int)bounds.getWidth(), (int)bounds.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
         System.out.println("-- Image fertig");
         
         Graphics2D cg = bImg.createGraphics();
         // prepare must run before painting: it fills the background in pixel coordinates and only
         // then replaces the transform that maps the node's drawing into the canvas.
         prepare(cg, bgColor, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), scale);
         
         System.out.println("-- Wird gemalt");
         node.paint(cg);
         
         System.out.println("-- Wird gespeichert");
         // ImageIO.write returns false when no writer exists for formatName; then only the
         // completion message is skipped and no error is raised.
         if (ImageIO.write(bImg, formatName, file))
            System.out.println("-- FERTIG");

      } catch (Exception e)
         {e.printStackTrace();}
      
   }
   
   /**
    * Uses the same scaled bounds as the SVG canvas size, and prepare applies the same background
    * and axis flip as for raster output.
    */
   public static void saveAsSvg(J2DNode node, Color bgColor, double scale, File file)
   {
      Rectangle2D bounds = node.getBounds2D(false);
      
      try {
         bounds = scaleBounds(bounds, scale);
        
         System.out.println("-- SVG Speichern starten");
         
         DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
         String svgNS = "http://www.w3.org/2000/svg";
         // The empty SVG DOM document is the factory in which SVGGraphics2D creates the elements
         // it records.
         Document document = domImpl.createDocument(svgNS, "svg", null);
         SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
         // This handler embeds any raster images the node draws inline as Base64 data, so the SVG
         // needs no separate image files.
         GenericImageHandler ihandler = new CachedImageHandlerBase64Encoder();
         ctx.setGenericImageHandler(ihandler);
         // false keeps text as SVG text elements instead of converting glyphs into outline paths.
         SVGGraphics2D svgGenerator = new SVGGraphics2D(ctx, false);
         svgGenerator.getGeneratorContext().setGenericImageHandler(ihandler);
         
         // The canvas size becomes the width and height of the root element, truncated to whole
         // units like the raster size.
         svgGenerator.setSVGCanvasSize(new Dimension((int) bounds.getWidth(), (int) bounds.getHeight()));
         
         prepare(svgGenerator, bgColor, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), scale);
         
         System.out.println("-- Wird gemalt");
         node.paint(svgGenerator);
         
         System.out.println("-- Wird gespeichert");
         boolean useCSS = true;
         // try-with-resources closes the UTF-8 writer and the file stream even when streaming
         // fails. useCSS writes styling as CSS style attributes instead of separate presentation
         // attributes.
         try (OutputStream outputStream = new FileOutputStream(file);
              Writer out = new OutputStreamWriter(outputStream, "UTF-8")) {
            svgGenerator.stream(out, useCSS);
            outputStream.flush();
         }
      } catch (Exception e)
         {e.printStackTrace();}
   }
   
   public static void createPdf(File svgFile, File pdfFile) { }
   
   public static void saveAsPdfThroughSvg(J2DNode node, Color bgColor, double scale, File file) {
      
   }
   
   public static void saveAsPdfDirectly(J2DNode node, Color bgColor, double scale, File file)
   {
      
      
   }
   
   /**
    * The transform maps a model point (px, py) to (scale*px - x, y + h - scale*py), where x, y, w
    * and h are already scaled. The model's minimum x lands in column 0, its minimum y in the
    * bottom row and its maximum y in row 0, so y points up as in the model. With bounds (10, 20,
    * 100, 50) at scale 2, point (10, 20) lands at (0, 100) and (110, 70) at (200, 0).
    */
   private static void prepare(Graphics2D graphics, Color bgColor, double x, double y, double w, double h, double scale)
   {
      // Falls notwendig Bild einfärben
      if (bgColor != null) {
         graphics.setColor(bgColor);
         // Filled before the transform is set, so the rectangle covers exactly the w by h pixel
         // canvas.
         graphics.fillRect(0, 0, (int) w, (int) h);
      }
      
      // Dieses Bild muss noch dem "Viewport" angepasst werden
      AffineTransform at = new AffineTransform(scale, 0, 0, -scale, -x, y + h);
      // setTransform replaces whatever transform the graphics had rather than concatenating with
      // it.
      graphics.setTransform(at);
   }
   
   /**
    * Returns a new rectangle and leaves the input bounds unchanged.
    */
   private static Rectangle2D scaleBounds(Rectangle2D bounds, double scale)
   {
      double x = bounds.getX() * scale;
      double y = bounds.getY() * scale;
      double w = bounds.getWidth() * scale;
      double h = bounds.getHeight() * scale;
      
      return new Rectangle2D.Double(x, y, w, h);
   }
   
   /**
    * Same pipeline as saveAsImg, but it always writes PNG, fills no background, and makes the
    * image 10 pixels wider and taller than the scaled bounds. Since the transform is not shifted,
    * that margin stays as a transparent strip on the right and bottom.
    */
   public static void save(J2DNode node, double scale, File file)
   {
      // Die richtigen Bounds ermitteln
      Rectangle2D bounds = node.getBounds2D(false);
      
      try {
         System.out.println("Skalierung: " + scale);
         double x = bounds.getX() * scale;
         double y = bounds.getY() * scale;
         double w = bounds.getWidth() * scale;
         double h = bounds.getHeight() * scale;
        
         System.out.println("-- Speichern starten");
         System.out.println("-- Image Breite = " + w + 10 + " und H\ufffdhe = " + h + 10);
         // Adding 10 before the int cast gives, for example, 210 pixels for a scaled width of
         // 200.7.
         BufferedImage bImg = new BufferedImage((int)(w+10), (int)(h+10), BufferedImage.TYPE_INT_ARGB_PRE);
         System.out.println("-- Image fertig");
         
         Graphics2D cg = bImg.createGraphics();
         
         // Dieses Bild muss noch dem "Viewport" angepasst werden
         AffineTransform at = new AffineTransform(scale, 0,0,-scale, -x, y + h);
         cg.setTransform(at);
         
         System.out.println("-- Wird gemalt");
         node.paint(cg);
         
         System.out.println("-- Wird gespeichert");
         if (ImageIO.write(bImg, "png", file))
            System.out.println("-- saved");
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   /**
    * Like save(node, scale, file), but it always writes output_image.png in the process's working
    * directory, replacing any file of that name.
    */
   public static void save(J2DNode node, double scale)
   {
      Rectangle2D bounds = node.getBounds2D(false);
      
      try {
         double x = bounds.getX() * scale;
         double y = bounds.getY() * scale;
         double w = bounds.getWidth() * scale;
         double h = bounds.getHeight() * scale;
        
         System.out.println("-- Speichern starten");
         System.out.println("-- Image Breite = " + w + 10 + " und H\ufffdhe = " + h + 10);
         BufferedImage bImg = new BufferedImage((int)(w+10), (int)(h+10), BufferedImage.TYPE_INT_ARGB_PRE);
         System.out.println("-- Image fertig");
         
         Graphics2D cg = bImg.createGraphics();
         
         // Dieses Bild muss noch dem "Viewport" angepasst werden
         AffineTransform at = new AffineTransform(scale, 0,0,-scale, -x, y + h);
         cg.setTransform(at);
         
         System.out.println("-- Vor dem Painten");
         node.paint(cg);
         System.out.println("-- Nach dem Painten");
         
         if (ImageIO.write(bImg, "png", new File("./output_image.png")))
            System.out.println("-- saved");
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   public static void save(J2DNode node)
   {
      Rectangle2D bounds = node.getBounds2D(false);
      
      try {
         // With this fixed factor a node 50000 units wide becomes a 500-pixel image plus the
         // 10-pixel margin.
         double scale = 0.01;
         double x = bounds.getX() * scale;
         double y = bounds.getY() * scale;
         double w = bounds.getWidth() * scale;
         double h = bounds.getHeight() * scale;
        
         System.out.println("-- Speichern starten");
         System.out.println("-- Image Breite = " + w + 10 + " und H\ufffdhe = " + h + 10);
         BufferedImage bImg = new BufferedImage((int)(w+10), (int)(h+10), BufferedImage.TYPE_INT_ARGB_PRE);
         System.out.println("-- Image fertig");
         
         Graphics2D cg = bImg.createGraphics();
         
         // Dieses Bild muss noch dem "Viewport" angepasst werden
         AffineTransform at = new AffineTransform(scale, 0,0,-scale, -x, y + h);
         cg.setTransform(at);
         
         System.out.println("-- Vor dem Painten");
         node.paint(cg);
         System.out.println("-- Nach dem Painten");
         
         if (ImageIO.write(bImg, "png", new File("./output_image.png")))
            System.out.println("-- saved");
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
