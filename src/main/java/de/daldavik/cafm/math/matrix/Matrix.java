package de.daldavik.cafm.math.matrix;

/**
 * Dense matrix for the small linear systems of Math2D and Math3D. The work is handed on to
 * Jama.Matrix (gov.nist.math:jama).
 */
public class Matrix {

    private final Jama.Matrix matrix;

    public Matrix(double[][] values) {
        this(new Jama.Matrix(values));
    }

    private Matrix(Jama.Matrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Solves A*X = B: exactly for a square A, by least squares otherwise. Throws a
     * RuntimeException when A is singular or rank deficient.
     */
    public Matrix solve(Matrix b) {
        return new Matrix(matrix.solve(b.matrix));
    }

    public Matrix minus(Matrix b) {
        return new Matrix(matrix.minus(b.matrix));
    }

    public double get(int row, int column) {
        return matrix.get(row, column);
    }
}
