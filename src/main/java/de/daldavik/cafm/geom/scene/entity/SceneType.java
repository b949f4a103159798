package de.daldavik.cafm.geom.scene.entity;

import java.util.Arrays;

/**
 * List defining different types of scene entities.
 */
public enum SceneType {
    /**
     * Default scene entity. Not defined otherwise.
     */
    Default(0),
    /**
     * Scene entity representing a network.
     */
    Net(0x1) {
        @Override
        public String getTxtArt() {
            return TXT_ART_NET;
        }
    },
    /**
     * Scene entity representing a layout.
     */
    Layout(0xB),
    /**
     * Scene entity representing an OSM map.
     */
    Osm(0x41),
    /**
     * Scene entity representing a symbol tool.
     */
    SymbolTool(0x7B),
    /**
     * Scene entity representing a front.
     */
    Schacht(0x80) {
        @Override
        public String getTxtArt() {
            return TXT_ART_FRONT;
        }
    },
    /**
     * Scene entity representing a rack.
     */
    Rack(0x101) {
        @Override
        public String getTxtArt() {
            return TXT_ART_RACK;
        }
    };

    /**
     * Text codes returned by getTxtArt for the types that override it.
     */
    public static final String TXT_ART_NET = "n";
    public static final String TXT_ART_RACK = "s";

    public static final String TXT_ART_FRONT = "f";
    private final int sceneTypeId;

    SceneType(int id) {
        sceneTypeId = id;
    }

    /**
     * Retrieves scene type by ID.
     *
     * @param typeId ID of scene type to retrieve.
     * @return Scene type by given ID.
     */
    public static SceneType getSceneType(int typeId) {
        // Ids are compared in declaration order and the first match wins; an unmatched id yields
        // Default, never null or an exception. Example: 0x80 gives Schacht, 5 gives Default.
        return Arrays.stream(SceneType.values()).filter(v -> v.getSceneTypeId() == typeId).findFirst()
                .orElseGet(() -> SceneType.Default);
    }

    /**
     * @return ID of this scene type.
     */
    public int getSceneTypeId() {
        return sceneTypeId;
    }

    /**
     *
     * @return Text representation for this type.
     */
    public String getTxtArt() {
        // Only Net, Schacht and Rack override this; any other type throws.
        throw new UnsupportedOperationException();
    }
}
