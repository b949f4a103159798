/*
 * Text field that paints a hint text in italics over itself while its document is empty. Normal
 * painting runs first; the prompt is drawn only while the show flag is set, which setPromptText
 * turns on and showPromptText can turn off.
 */
package de.daldavik.core.ui.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Textfeld, das bei leerem Inhalt einen Hinweistext kursiv anzeigt.
 */
public class PromptTextField extends JTextField {

    private static final long serialVersionUID = 8395889725187384141L;
    private String promptText = "";
    private boolean showPromptText = false;
    private Color promptTextColor = new Color(130, 130, 180);

    public void setPromptText(String text) {
        promptText = text;
        // Setting a prompt always switches showing it on.
        showPromptText = true;
    }

    public String getPromptText() {
        return promptText;
    }

    public void showPromptText(boolean show) {
        showPromptText = show;
    }

    public boolean isPromptTextShown() {
        return showPromptText;
    }

    public void setPromptTextColor(Color c) {
        promptTextColor = c;
    }

    public Color getPromptTextColor() {
        return promptTextColor;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Document doc = getDocument();
        // The prompt is painted when it is shown and the document is empty, on top of the normal
        // painting done first.
        if (showPromptText && doc.getLength() == 0) {
            FontMetrics fm = g.getFontMetrics();
            Font f = fm.getFont();
            // Same font name and size as the current font, only italic.
            f = new Font(f.getFontName(), Font.ITALIC, f.getSize());
            Rectangle r = getBounds();
            g.setColor(promptTextColor);
            g.setFont(f);
            // Drawn 5 pixels from the left with the baseline centering the text vertically: height
            // 24, font height 16, leading 0 and max descent 4 give (24 + 16 - 0) / 2 - 4 = 16.
            g.drawString(promptText, 5, ((r.height + fm.getHeight() - fm.getLeading()) / 2) - fm.getMaxDescent());
        }
    }
}
