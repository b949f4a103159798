/*
 * Draws a one-pixel rounded outline around a component plus a filled caption strip with centered
 * text on its bottom or top edge; getBorderInsets reserves that strip's height on the same side.
 */
package de.daldavik.core.ui.ribbon;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class CaptionBorder implements Border {

   public enum  CaptionPosition{
       TOP,
       BOTTOM
       ;

   }
   

    private  Paint borderPaint = SystemColor.activeCaption;
    private  Paint textPaint = SystemColor.activeCaptionText;
    /**
     * May be null if the look and feel has no Panel.font; text is then measured with the
     * component's font.
     */
    private Font font = UIManager.getFont("Panel.font");
    private String text = "";
    private int radius = 13;
    private CaptionPosition  captionPosition = CaptionPosition.BOTTOM;
    
    public CaptionBorder() {
    
    }
    
    public CaptionBorder(String text) {
        setText(text);
    }
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Paints over the component's full size; the x, y, width and height arguments are not
        // used.
        Dimension size = c.getSize();
        Font txtFont = font != null? font: c.getFont();
        int txtHeight = txtFont.getSize()+1;
        int txtWidth = c.getFontMetrics(txtFont).stringWidth(text);
        int txtDescent = c.getFontMetrics(txtFont).getDescent();
        // Works on a copy so hints, stroke, paint and font stay out of the caller's Graphics; the
        // copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke(new BasicStroke(1));
        // TOP leaves the strip at y 0; for BOTTOM with font size 12 and height 100, txtHeight is
        // 13 and captionY 87.
        int captionY = 0;
        switch (captionPosition) {
            case BOTTOM:
                captionY = size.height - txtHeight;
                break;
        }
        g2d.setPaint(borderPaint);
        g2d.drawRoundRect(0,0, size.width -1  , size.height -1 , radius, radius );
        // Covers rows captionY-1 through captionY+txtHeight-1, e.g. 86 to 99, hiding the outline
        // along the caption edge.
        g2d.fillRect(0, captionY-1, size.width, txtHeight+1);
        g2d.setPaint(textPaint);
        g2d.setFont(font);
        // Centers horizontally; the baseline sits descent pixels above the strip's end, e.g.
        // 87+13-3 = 97 with descent 3.
        g2d.drawString(text, (size.width - txtWidth)/2, captionY + txtHeight - txtDescent);
        g2d.dispose();
        

    }

    @Override
    public Insets getBorderInsets(Component c) {
        Font f = font != null? font: c.getFont();
        int txtHeight = f.getSize();
        // The caption side gets font size plus one, 13 for size 12; the opposite side gets 1, and
        // left and right 3.
        return new Insets(captionPosition == CaptionPosition.TOP? txtHeight+1: 1, 3, captionPosition == CaptionPosition.BOTTOM ? txtHeight+1: 1, 3);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CaptionPosition getCaptionPosition() {
        return captionPosition;
    }

    public void setCaptionPosition(CaptionPosition captionPosition) {
        this.captionPosition = captionPosition;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Paint getBorderPaint() {
        return this.borderPaint;
    }

    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public int getTextWidth(Component c) {
        Font txtFont = font != null? font: c.getFont();
        return c.getFontMetrics(txtFont).stringWidth(text);   
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
