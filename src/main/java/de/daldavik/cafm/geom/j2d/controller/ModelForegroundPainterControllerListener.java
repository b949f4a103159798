/*
 * Callbacks that a ModelForegroundPainterCotroller sends when its mouse monitoring starts or
 * stops, or when a click is rejected.
 */
package de.daldavik.cafm.geom.j2d.controller;

public interface ModelForegroundPainterControllerListener {

    public void started(ModelForegroundPainterCotroller controller);

    public void stopped(ModelForegroundPainterCotroller controller);
    
    public void rejected(ModelForegroundPainterCotroller controller);
}
