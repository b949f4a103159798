// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A parallel-projection view: camera position, target, up vector and the field (width and height
 * of the visible area in world units, around the target). The field keeps the aspect ratio of the
 * device window; where they differ the smaller side is enlarged.
 * <p>
 * Eye coordinates: origin at the target, x to the right, y up, z from the target to the camera.
 * Device coordinates: the device rectangle set by OdGsDevice.onSize; the field spans it.
 */
public class OdGsView extends OdRxObject {

    private static final double MIN_FIELD = 1.0e-12;

    final OdGsDevice device;
    private final int viewportId;
    private OdGePoint3d position = new OdGePoint3d(0, 0, 1);
    private OdGePoint3d target = new OdGePoint3d();
    private OdGeVector3d upVector = OdGeVector3d.getKYAxis();
    private double fieldWidth = 1.0;
    private double fieldHeight = 1.0;
    final List<OdGiDrawable> rootDrawables = new ArrayList<>();
    final List<OdGsModel> rootModels = new ArrayList<>();
    boolean borderVisible = true;
    long borderColor;
    int borderWidth = 1;

    OdGsView(OdGsDevice device, int viewportId) {
        this.device = device;
        this.viewportId = viewportId;
    }

    public void clientViewInfo(OdGsClientViewInfo clientViewInfo) {
        clientViewInfo.setViewportId(viewportId);
    }

    /** A new view of the same device with this view's parameters, but without its drawables. */
    public OdGsView cloneView() {
        OdGsViewImpl clone = new OdGsViewImpl(device, device.nextViewportId());
        clone.setView(position, target, upVector, fieldWidth, fieldHeight);
        clone.borderVisible = borderVisible;
        clone.borderColor = borderColor;
        clone.borderWidth = borderWidth;
        return clone;
    }

    public void setView(OdGePoint3d position, OdGePoint3d target, OdGeVector3d upVector, double fieldWidth,
            double fieldHeight) {
        this.position = copy(position);
        this.target = copy(target);
        this.upVector = new OdGeVector3d(upVector.getX(), upVector.getY(), upVector.getZ());
        setField(fieldWidth, fieldHeight);
    }

    public OdGePoint3d position() {
        return copy(position);
    }

    public OdGePoint3d target() {
        return copy(target);
    }

    public OdGeVector3d upVector() {
        return eyeAxes()[1];
    }

    public double fieldWidth() {
        return fieldWidth;
    }

    public double fieldHeight() {
        return fieldHeight;
    }

    /** Moves camera and target together by a vector given in eye coordinates. */
    public void dolly(OdGeVector3d dollyVector) {
        dolly(dollyVector.getX(), dollyVector.getY(), dollyVector.getZ());
    }

    public void dolly(double x, double y, double z) {
        OdGeVector3d[] axes = eyeAxes();
        OdGeVector3d move = axes[0].scaled(x).plus(axes[1].scaled(y)).plus(axes[2].scaled(z));
        position = position.add(move);
        target = target.add(move);
    }

    /** Turns the camera about the target: first about the eye x axis, then about the eye y axis. */
    public void orbit(double xOrbit, double yOrbit) {
        rotateCamera(0, xOrbit, true);
        rotateCamera(1, yOrbit, true);
    }

    /** Turns the target about the camera: horizontally about the eye y axis, then about the eye x axis. */
    public void pan(double xPan, double yPan) {
        rotateCamera(1, xPan, false);
        rotateCamera(0, yPan, false);
    }

    /** Turns the up vector about the viewing direction. */
    public void roll(double rollAngle) {
        OdGeVector3d[] axes = eyeAxes();
        upVector = axes[1].transformBy(new OdGeMatrix3d().setToRotation(rollAngle, axes[2]));
    }

    /** Scales the field down by the factor (a factor above 1 magnifies). */
    public void zoom(double zoomFactor) {
        if (zoomFactor > 0) {
            fieldWidth = Math.max(MIN_FIELD, fieldWidth / zoomFactor);
            fieldHeight = Math.max(MIN_FIELD, fieldHeight / zoomFactor);
        }
    }

    /** World to eye coordinates. */
    public OdGeMatrix3d viewingMatrix() {
        OdGeVector3d[] axes = eyeAxes();
        OdGeMatrix3d matrix = new OdGeMatrix3d();
        for (int row = 0; row < 3; row++) {
            OdGeVector3d axis = axes[row];
            matrix.setItem(row, 0, axis.getX());
            matrix.setItem(row, 1, axis.getY());
            matrix.setItem(row, 2, axis.getZ());
            matrix.setItem(row, 3, -axis.dot(target.asVector()));
        }
        return matrix;
    }

    /**
     * Normalized coordinates (eye coordinates divided by the field, -0.5 to 0.5) to device
     * coordinates: item (0,0) is the device width, (1,1) the device height (negative with y down).
     */
    public OdGeMatrix3d screenMatrix() {
        OdGsDCRect rect = deviceRect();
        OdGeMatrix3d matrix = new OdGeMatrix3d();
        matrix.setItem(0, 0, rect.width());
        matrix.setItem(1, 1, rect.height());
        matrix.setItem(0, 3, (rect.xmin + rect.xmax) / 2.0);
        matrix.setItem(1, 3, (rect.ymin + rect.ymax) / 2.0);
        return matrix;
    }

    /** World to device coordinates: screenMatrix * projection * viewingMatrix. */
    public OdGeMatrix3d worldToDeviceMatrix() {
        OdGeMatrix3d projection = new OdGeMatrix3d();
        projection.setItem(0, 0, 1.0 / fieldWidth);
        projection.setItem(1, 1, 1.0 / fieldHeight);
        return screenMatrix().postMultBy(projection).postMultBy(viewingMatrix());
    }

    public OdGsModelArray getModelList() {
        List<OdGsModel> models = new ArrayList<>();
        for (OdGsModel model : rootModels) {
            if (model != null && !models.contains(model)) {
                models.add(model);
            }
        }
        return new OdGsModelArray(models);
    }

    public void setViewportBorderVisibility(boolean visible) {
        borderVisible = visible;
    }

    public void setViewportBorderProperties(long color, int width) {
        borderColor = color;
        borderWidth = width;
    }

    // arithmetic shared with OdGsViewImpl and OdAbstractViewPE

    /** Sets the field, enlarging the smaller side to the device's aspect ratio. */
    void setField(double width, double height) {
        width = Math.max(MIN_FIELD, Math.abs(width));
        height = Math.max(MIN_FIELD, Math.abs(height));
        OdGsDCRect rect = deviceRect();
        if (rect.width() != 0 && rect.height() != 0) {
            double aspect = Math.abs((double) rect.width() / rect.height());
            if (width / height > aspect) {
                height = width / aspect;
            } else {
                width = height * aspect;
            }
        }
        fieldWidth = width;
        fieldHeight = height;
    }

    /** The device window changed: the field height stays, the width follows the new aspect. */
    void deviceResized() {
        OdGsDCRect rect = deviceRect();
        if (rect.width() != 0 && rect.height() != 0) {
            fieldWidth = fieldHeight * Math.abs((double) rect.width() / rect.height());
        }
    }

    /** Shows the whole box: the target moves to its centre in the view plane, the field fits it. */
    void zoomToExtents(OdGeExtents3d extents) {
        OdGeExtents3d eye = new OdGeExtents3d().addExt(extents).transformBy(viewingMatrix());
        OdGePoint3d center = eye.center();
        dolly(center.getX(), center.getY(), 0);
        double width = eye.maxPoint().getX() - eye.minPoint().getX();
        double height = eye.maxPoint().getY() - eye.minPoint().getY();
        if (width > MIN_FIELD || height > MIN_FIELD) {
            setField(width, height);
        }
    }

    OdGsDCRect deviceRect() {
        return device == null ? new OdGsDCRect() : device.rect;
    }

    /** Unit x, y, z axes of the eye coordinate system in world coordinates. */
    OdGeVector3d[] eyeAxes() {
        OdGeVector3d z = position.subtract(target).unit();
        if (z == null) {
            z = OdGeVector3d.getKZAxis();
        }
        OdGeVector3d x = upVector.cross(z).unit();
        if (x == null) {
            OdGeVector3d helper = Math.abs(z.getX()) < 0.9 ? new OdGeVector3d(1, 0, 0) : OdGeVector3d.getKYAxis();
            x = helper.plus(z.scaled(-helper.dot(z))).unit();
        }
        return new OdGeVector3d[] {x, z.cross(x), z};
    }

    /** Rotates about eye axis 0 (x) or 1 (y): the camera about the target, or the target about the camera. */
    private void rotateCamera(int axisIndex, double angle, boolean aboutTarget) {
        if (angle == 0) {
            return;
        }
        OdGeVector3d[] axes = eyeAxes();
        OdGeMatrix3d rotation = new OdGeMatrix3d().setToRotation(angle, axes[axisIndex]);
        if (aboutTarget) {
            position = target.add(position.subtract(target).transformBy(rotation));
        } else {
            target = position.add(target.subtract(position).transformBy(rotation));
        }
        upVector = axes[1].transformBy(rotation);
    }

    private static OdGePoint3d copy(OdGePoint3d point) {
        return new OdGePoint3d(point.getX(), point.getY(), point.getZ());
    }
}
