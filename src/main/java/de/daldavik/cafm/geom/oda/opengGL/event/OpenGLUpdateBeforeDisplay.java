/*
 * Registers a one-time callback for each canvas that OpenGLPainted lists for a database; the
 * callback runs just before that canvas's next device update. The scene-root variant finds the
 * first registered panel whose scene root equals the given root and uses that panel's database. If
 * no panel matches, nothing is registered.
 */
package de.daldavik.cafm.geom.oda.opengGL.event;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.util.Objects;
import java.util.function.Consumer;

public class OpenGLUpdateBeforeDisplay {
    
    private OpenGLUpdateBeforeDisplay() {}
    
    public static void updateBeforeDisplay(SceneObject sceneRoot, Consumer<JOdaSceneViewPanel<?,?>> consumer) {        
        SceneViewObserver.getInstance().stream(JOdaSceneViewPanel.class, sceneRoot.getSceneType())
                .filter(jOdaSceneViewPanel -> Objects.equals(jOdaSceneViewPanel.getSceneRoot(), sceneRoot))
                .findFirst()
                .map(jOdaSceneViewPanel -> jOdaSceneViewPanel.getOdDbDatabase())
                .ifPresent(odDbDatabase -> updateBeforeDisplay(odDbDatabase, consumer));
    }
    
    
    public static void updateBeforeDisplay(OdDbDatabase odDbDatabase, Consumer<JOdaSceneViewPanel<?,?>> consumer) {                
        OpenGLDisplay openGLDisplay = new OpenGLDisplay(odDbDatabase);
        // Only the panel is passed on to the consumer; the event handler argument is dropped.
        openGLDisplay.beforeUpdateOdGsDevice((jOdaSceneViewPanel, openGlEventHandler) -> consumer.accept(jOdaSceneViewPanel));
    }
    
}
