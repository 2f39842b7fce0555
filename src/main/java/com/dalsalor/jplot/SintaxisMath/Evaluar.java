/*
 * Evalua una funcion escrita como texto: la normaliza, revisa su sintaxis, arregla los signos
 * negativos, la traduce a un programa de pasos con piezas acumulador y lo calcula con los
 * valores que se den a las variables a..z.
 * Precedencia: ^ (de derecha a izquierda, 2^3^2 = 2^9 = 512), luego * y /, luego + y -
 * (de izquierda a derecha). Un '-' al inicio o tras '(' se lee como 0-..., asi -x^2 = -(x^2).
 * Funciones: sin cos tan abs log (logaritmo natural) exp sqrt.
 */
package com.dalsalor.jplot.SintaxisMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Evaluar {

    // Tipos de pieza
    private static final int NUMERO=1;
    private static final int VARIABLE=2;
    private static final int OPERADOR=3;
    private static final int FUNCION=4;
    private static final int ABRE_PARENTESIS=5;
    private static final int CIERRA_PARENTESIS=6;
    private static final int ACUMULADOR=7;	// el tipo que pone setAcumula
    private static final int INICIO=0;	// solo para revisar la primera pieza

    // Funciones: el codigo de funcion es la posicion en la lista mas 1
    private static final List<String> FUNCIONES=Arrays.asList("sin","cos","tan","abs","log","exp","sqrt");

    // Codigos de error que devuelve EvaluaSintaxis
    public static final int SIN_ERROR=0;
    public static final int ERR_TEXTO_VACIO=1;
    public static final int ERR_CARACTER_DESCONOCIDO=2;
    public static final int ERR_FUNCION_DESCONOCIDA=3;	// palabra de mas de una letra que no es funcion
    public static final int ERR_NUMERO_MAL_ESCRITO=4;	// "1.2.3" o "."
    public static final int ERR_PARENTESIS=5;	// parentesis sin pareja
    public static final int ERR_PARENTESIS_VACIO=6;	// "()"
    public static final int ERR_OPERADORES_SEGUIDOS=7;	// "3++"
    public static final int ERR_OPERADOR_AL_INICIO=8;	// operador distinto de '-' al inicio o tras '('
    public static final int ERR_OPERADOR_AL_FINAL=9;	// operador al final o antes de ')'
    public static final int ERR_FALTA_OPERADOR=10;	// dos operandos juntos: "2x", ")("
    public static final int ERR_FUNCION_SIN_PARENTESIS=11;	// "sin" sin '(' detras

    private double[] valores=new double[26];	// valor de cada variable a..z
    private List<Pieza_Simple[]> programa=new ArrayList<>();	// pasos {operacion, izquierda, derecha}
    private double[] acumulados=new double[0];	// resultado de cada paso
    private Pieza_Simple resultado;	// pieza que da el valor final
    private List<Pieza_Simple> piezas;	// piezas que lee Analizar
    private int posicion;	// siguiente pieza por leer
    private int errorTrocear;	// error hallado al trocear el texto

    public Evaluar(){
    }

    // Pasa el texto a minusculas y le quita los espacios
    public String TransformaExpresion(String cadena){
	return cadena.toLowerCase(Locale.ROOT).replaceAll("\\s","");
    }

    // Devuelve SIN_ERROR si la funcion esta bien escrita o el codigo del primer error hallado
    public int EvaluaSintaxis(String cadena){
	if(cadena.isEmpty()) return ERR_TEXTO_VACIO;
	List<Pieza_Simple> lista=Trocear(cadena);
	if(errorTrocear!=SIN_ERROR) return errorTrocear;
	int nivel=0;
	int anterior=INICIO;
	for(Pieza_Simple p:lista){
	    int tipo=p.getTipo();
	    if(tipo==ABRE_PARENTESIS) nivel++;
	    if(tipo==CIERRA_PARENTESIS && --nivel<0) return ERR_PARENTESIS;
	    if(anterior==FUNCION && tipo!=ABRE_PARENTESIS) return ERR_FUNCION_SIN_PARENTESIS;
	    if(anterior==INICIO || anterior==ABRE_PARENTESIS || anterior==OPERADOR){
		// se espera un operando
		if(tipo==OPERADOR && anterior==OPERADOR) return ERR_OPERADORES_SEGUIDOS;
		if(tipo==OPERADOR && p.getOperador()!='-') return ERR_OPERADOR_AL_INICIO;
		if(tipo==CIERRA_PARENTESIS) return anterior==OPERADOR ? ERR_OPERADOR_AL_FINAL : ERR_PARENTESIS_VACIO;
	    }else if(anterior!=FUNCION && tipo!=OPERADOR && tipo!=CIERRA_PARENTESIS){
		// tras un numero, variable o ')' se espera un operador
		return ERR_FALTA_OPERADOR;
	    }
	    anterior=tipo;
	}
	if(anterior==OPERADOR) return ERR_OPERADOR_AL_FINAL;
	if(anterior==FUNCION) return ERR_FUNCION_SIN_PARENTESIS;
	if(nivel!=0) return ERR_PARENTESIS;
	return SIN_ERROR;
    }

    // Un '-' al inicio o tras '(' pasa a ser 0-...
    public String ArreglaNegativos(String cadena){
	String t=cadena.replace("(-","(0-");
	return t.startsWith("-") ? "0"+t : t;
    }

    // Trocea el texto y lo traduce a pasos; el texto debe haber pasado EvaluaSintaxis
    public void Analizar(String cadena){
	piezas=Trocear(cadena);
	posicion=0;
	programa.clear();
	resultado=Suma();
	acumulados=new double[programa.size()];
    }

    public void ValorVariable(char var, double valor){
	valores[Character.toLowerCase(var)-'a']=valor;
    }

    // Ejecuta los pasos en orden; cada uno guarda su resultado en su acumulador
    public double Calcular(){
	for(int i=0;i<programa.size();i++){
	    Pieza_Simple[] paso=programa.get(i);
	    double a=Valor(paso[1]);
	    double r;
	    if(paso[0].getTipo()==FUNCION){
		switch(paso[0].getFuncion()){
		    case 1: r=Math.sin(a); break;
		    case 2: r=Math.cos(a); break;
		    case 3: r=Math.tan(a); break;
		    case 4: r=Math.abs(a); break;
		    case 5: r=Math.log(a); break;
		    case 6: r=Math.exp(a); break;
		    default: r=Math.sqrt(a);
		}
	    }else{
		double b=Valor(paso[2]);
		switch(paso[0].getOperador()){
		    case '+': r=a+b; break;
		    case '-': r=a-b; break;
		    case '*': r=a*b; break;
		    case '/': r=a/b; break;
		    default: r=Math.pow(a,b);
		}
	    }
	    acumulados[i]=r;
	}
	return Valor(resultado);
    }

    // Parte el texto en piezas; deja en errorTrocear el error lexico que halle
    private List<Pieza_Simple> Trocear(String s){
	List<Pieza_Simple> lista=new ArrayList<>();
	errorTrocear=SIN_ERROR;
	int i=0;
	while(i<s.length() && errorTrocear==SIN_ERROR){
	    char c=s.charAt(i);
	    int j=i+1;
	    if((c>='0' && c<='9') || c=='.'){
		while(j<s.length() && ((s.charAt(j)>='0' && s.charAt(j)<='9') || s.charAt(j)=='.')) j++;
		String num=s.substring(i,j);
		if(num.equals(".") || num.indexOf('.')!=num.lastIndexOf('.')) errorTrocear=ERR_NUMERO_MAL_ESCRITO;
		else lista.add(new Pieza_Simple(NUMERO,0,' ',Double.parseDouble(num),0));
	    }else if(c>='a' && c<='z'){
		while(j<s.length() && s.charAt(j)>='a' && s.charAt(j)<='z') j++;
		String nombre=s.substring(i,j);
		int f=FUNCIONES.indexOf(nombre);
		if(nombre.length()==1) lista.add(new Pieza_Simple(VARIABLE,0,' ',0,c-'a'));
		else if(f>=0) lista.add(new Pieza_Simple(FUNCION,f+1,' ',0,0));
		else errorTrocear=ERR_FUNCION_DESCONOCIDA;
	    }else if("+-*/^".indexOf(c)>=0) lista.add(new Pieza_Simple(OPERADOR,0,c,0,0));
	    else if(c=='(') lista.add(new Pieza_Simple(ABRE_PARENTESIS,0,c,0,0));
	    else if(c==')') lista.add(new Pieza_Simple(CIERRA_PARENTESIS,0,c,0,0));
	    else errorTrocear=ERR_CARACTER_DESCONOCIDO;
	    i=j;
	}
	return lista;
    }

    // Suma y resta, de izquierda a derecha
    private Pieza_Simple Suma(){
	Pieza_Simple izq=Producto();
	while(Sigue('+') || Sigue('-')){
	    Pieza_Simple op=piezas.get(posicion++);
	    izq=Paso(op,izq,Producto());
	}
	return izq;
    }

    // Producto y division, de izquierda a derecha
    private Pieza_Simple Producto(){
	Pieza_Simple izq=Potencia();
	while(Sigue('*') || Sigue('/')){
	    Pieza_Simple op=piezas.get(posicion++);
	    izq=Paso(op,izq,Potencia());
	}
	return izq;
    }

    // Potencia, de derecha a izquierda
    private Pieza_Simple Potencia(){
	Pieza_Simple base=Primario();
	if(!Sigue('^')) return base;
	Pieza_Simple op=piezas.get(posicion++);
	return Paso(op,base,Potencia());
    }

    // Numero, variable, funcion(...) o (...)
    private Pieza_Simple Primario(){
	Pieza_Simple p=piezas.get(posicion++);
	if(p.getTipo()==FUNCION){
	    posicion++;	// salta '('
	    Pieza_Simple argumento=Suma();
	    posicion++;	// salta ')'
	    return Paso(p,argumento,null);
	}
	if(p.getTipo()==ABRE_PARENTESIS){
	    Pieza_Simple dentro=Suma();
	    posicion++;	// salta ')'
	    return dentro;
	}
	return p;
    }

    private boolean Sigue(char operador){
	return posicion<piezas.size() && piezas.get(posicion).getOperador()==operador;
    }

    // Anade un paso al programa y devuelve la pieza acumulador que guardara su resultado
    private Pieza_Simple Paso(Pieza_Simple operacion, Pieza_Simple izquierda, Pieza_Simple derecha){
	programa.add(new Pieza_Simple[]{operacion,izquierda,derecha});
	Pieza_Simple acumulador=new Pieza_Simple(ACUMULADOR,0,' ',0,0);
	acumulador.setAcumula(programa.size()-1);
	return acumulador;
    }

    // Valor de un numero, una variable o un acumulador
    private double Valor(Pieza_Simple p){
	if(p.getTipo()==NUMERO) return p.getNumero();
	if(p.getTipo()==VARIABLE) return valores[p.getVariable()];
	return acumulados[p.getAcumula()];
    }
}
