/*
 * Pairs a function string with an Evaluar: CheckSintaxis transforms and checks it, and calls
 * Analizar only on error code 0; EvaluaEn then sets variable values and Resultado returns
 * Calcular.
 */
package com.dalsalor.jplot;

import com.dalsalor.jplot.SintaxisMath.Evaluar;

public class MatFuncion {

    private String Transformado;
    private String Funcion;
    private Evaluar evalExp;
    private boolean sintaxis;

    public MatFuncion(String cadena){
	Funcion=cadena;
	evalExp=new Evaluar();
	sintaxis=false;
    }

    public boolean CheckSintaxis(){

	// Reset first so that a recheck that fails reports false.
	sintaxis=false;
	Transformado=evalExp.TransformaExpresion(Funcion);
	int codErr=evalExp.EvaluaSintaxis(Transformado);

	if(codErr==Evaluar.SIN_ERROR){

	    evalExp.Analizar(evalExp.ArreglaNegativos(Transformado));

	    sintaxis=true;
	}
	return sintaxis;
    }


    public void EvaluaEn(char var, double valor){

	evalExp.ValorVariable(var, valor);
    }

    public double Resultado(){

	return evalExp.Calcular();
    }

}
