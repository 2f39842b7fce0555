/*
 * Holds a type code, function code, operator, number and variable index, all fixed at
 * construction; only the accumulator index can change later, and setting it also overwrites the
 * type.
 */
package com.dalsalor.jplot.SintaxisMath;

public class Pieza_Simple {

    private int tipo;
    private int funcion;
    private char operador;
    private int variableAlgebra;
    private int acumula;
    private double numero;


    public final int getTipo() {
        return tipo;
    }
    public final int getFuncion() {
        return funcion;
    }
    public final char getOperador() {
        return operador;
    }
    public final double getNumero() {
        return numero;
    }
    public final int getVariable() {
        return variableAlgebra;
    }
    public final int getAcumula() {
        return acumula;
    }
    // Storing an accumulator index also switches the piece to type 7
    public final void setAcumula(int acumula){ tipo = 7; this.acumula = acumula; }



    /**
     * The last argument becomes the index returned by getVariable; the accumulator index starts at
     * 0 until setAcumula runs.
     */
    public Pieza_Simple(int tipo, int funcion, char operador, double numero, int indiceVariable)
    {
        this.tipo = tipo;
        this.funcion = funcion;
        this.operador = operador;
        this.variableAlgebra = indiceVariable;
        this.acumula=0;
        this.numero=numero;
    }

}
