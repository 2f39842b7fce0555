/*
 * Tests the expression parser and evaluator on its own, without an Android runtime: each text is
 * checked with CheckSintaxis, variables are bound with EvaluaEn, and Resultado gives the value.
 */
package com.raldalix.controldedeudas;

import com.dalsalor.jplot.MatFuncion;

import org.junit.Test;

import static org.junit.Assert.*;

// Trabajo 25: funciones matematicas (MatFuncion con SintaxisMath.Evaluar). Prueba JUnit simple.
public class MatFuncionTest {

    /**
     * Absolute tolerance for double comparisons; every expected value is exact or computed with
     * Math, so it only absorbs rounding.
     */
    private static final double ERROR = 1e-9;

    @Test
    public void evaluaUnPolinomioEnUnPunto() {
        MatFuncion funcion = new MatFuncion("2*x^2 - 3*x + 1");
        assertTrue(funcion.CheckSintaxis());
        // 2*2^2 - 3*2 + 1 = 8 - 6 + 1 = 3; at -1 it gives 2 + 3 + 1 = 6.
        funcion.EvaluaEn('x', 2);
        assertEquals(3, funcion.Resultado(), ERROR);
        // El mismo programa sirve para otro valor
        funcion.EvaluaEn('x', -1);
        assertEquals(6, funcion.Resultado(), ERROR);
    }

    @Test
    public void funcionesNegativosYVariasVariables() {
        assertEquals(Math.sin(0.5) - 2, valor("sin(x)+(-y)", 0.5, 2), ERROR);
        // At x = 3 the result is -9, not 9, so the power binds tighter than the leading minus.
        assertEquals(-9, valor("-x^2", 3, 0), ERROR);
        assertEquals(4, valor("sqrt(ABS(-16))", 0, 0), ERROR);
        assertEquals(2, valor("log(exp(x))", 2, 0), ERROR);
    }

    @Test
    public void precedenciaYParentesisAnidados() {
        assertEquals(50, valor("2+3*4^2", 0, 0), ERROR);
        // Power groups to the right, 2^9 = 512 rather than 8^2 = 64, while subtraction and
        // division group to the left, giving 3 and 1.
        assertEquals(512, valor("2^3^2", 0, 0), ERROR);
        assertEquals(3, valor("10-4-3", 0, 0), ERROR);
        assertEquals(1, valor("8/4/2", 0, 0), ERROR);
        assertEquals(12, valor("((1+2)*(3-(4-x)))", 5, 0), ERROR);
    }

    @Test
    public void funcionesMalEscritasNoPasanLaRevision() {
        String[] malas = {"2*(x", "3++", "", "2x", "()", "x)", "*3", "3-", "sen(x)", "sin x", "1.2.3", "3#4"};
        for (String mala : malas)
            assertFalse(mala, new MatFuncion(mala).CheckSintaxis());
    }

    private double valor(String texto, double x, double y) {
        MatFuncion funcion = new MatFuncion(texto);
        assertTrue(texto, funcion.CheckSintaxis());
        funcion.EvaluaEn('x', x);
        // Both variables are bound even when the expression uses only one or none.
        funcion.EvaluaEn('y', y);
        return funcion.Resultado();
    }
}
