/*
 * Database options bound to a scene type, whose enum name goes to the parent constructor as its
 * second argument.
 */
package de.daldavik.cafm.geom.oda.view.options;

import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.core.options.database.AbstractDatabaseOptions;

import java.util.Objects;

public abstract class AbstractSceneDatabaseOptions extends AbstractDatabaseOptions implements SceneEntity{
	
	private final SceneType sceneType;
	
	public AbstractSceneDatabaseOptions(String name, SceneType sceneType) {
		// A null sceneType throws a NullPointerException here, before the parent is built.
		super(name, Objects.requireNonNull(sceneType).name());
		this.sceneType = sceneType;
	}
	
	@Override
	public SceneType getSceneType() {
		return sceneType;
	}
}
