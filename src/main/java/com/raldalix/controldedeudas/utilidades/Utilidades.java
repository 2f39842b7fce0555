/*
 * Gathers shared string constants: database keys for users, transactions, payments, installment
 * and savings nodes, fragment tags, transaction status values and yes/no flags, plus a testMode
 * switch. Every member is static final, so the class is used only by name and holds no state.
 */
package com.raldalix.controldedeudas.utilidades;

public class Utilidades {
    /**
     * This is a compile-time constant, so its value is copied into every class that reads it.
     * Changing it needs those classes recompiled.
     */
    public static final boolean testMode = false;
    //LLAVES DE BASE DE DATOS
    public static final String EMAIL = "Email";
    /**
     * These strings, including their spaces and capitals, are the key names themselves. Changing
     * one makes reads and writes use a different key from any data already stored under the old
     * text.
     */
    public static final String NOMBRE = "Nombre";
    public static final String TRANSACCIONES = "Transacciones";
    public static final String USUARIOS = "Usuarios";
    public static final String CELULAR = "Celular";
    public static final String DESCRIPCION = "Descripcion";
    public static final String MONTO = "Monto de dinero";
    public static final String FECHA_PRESTAMO = "Fecha de Prestamo";
    public static final String FECHA_PAGAR = "Fecha para el Pago";
    public static final String DEBO = "Yo Debo";
    public static final String ME_DEBEN = "Me Deben";
    public static final String ESTADO = "Estado actual";
    public static final String ES_PAGO = "Es Pago";
    public static final String QUIEN_DEBE = "Quien debe";
    public static final String FECHA_DEL_PAGO = "Fecha del pago";
    public static final String MONTO_PAGADO = "Monto que pago";
    public static final String FECHA = "Fecha Inicio";
    public static final String CUOTAS = "Pago en cuotas";
    public static final String AHORROS = "Planes Ahorro";
    public static final String MONTO_INICIAL = "Monto Inicial";
    public static final String FECHA_VENCIMIENTO = "Fecha Vencimiento";
    public static final String ANUNCIOS = "Usuarios Premiun";
    public static final String GameID = "YOUR_GAME_ID";
    /**
     * The fragment tags are distinguished only by their text, so each value must stay unique. Two
     * tags sharing a string would make the fragments indistinguishable.
     */
    public static final String FRAGMENT_REGISTRO = "FRAGMENT REGISTRO";
    public static final String FRAGMENT_LOGIN = "FRAGMENT LOGIN";
    public static final String FRAGMENT_MAIN = "FRAGMENT MAIN";
    public static final String FRAGMENT_CONFIGURACIONES = "FRAGMENT CONFIGURACIONES";
    public static final String FRAGMENT_CREAR_TRANSACCION = "FRAGMENT CREAR TRANSACCIONES";
    public static final String FRAGMENT_BLOCK = "FRAGMENT BLOCK";
    public static final String FRAGMENT_GUIA = "FRAGMENT GUIA";
    public static final String FRAGMENT_CONTACTAR = "FRAGMENT CONTACTAR";
    public static final String FRAGMENT_INDIVIDUOS_PARTE = "FRAGMENT INDIVIDUOS PARTE";
    public static final String FRAGMENT_VER_TRANSACCION = "FRAGMENT VER TRANSACCION";
    public static final String FRAGMENT_PAGAR_UNA_PARTE = "FRAGMENT PAGAR PARTE";
    public static final String FRAGMENT_VER_TRANSACCION_PERSONA = "FRAGMENT VER TRANSACCIONES PERSONA";
    /**
     * ObjetoTransaccion starts every record at ESTADO_PENDIENTE. These two values are compared as
     * exact, case-sensitive strings.
     */
    public static final String ESTADO_PAGADO = "PAGADO";
    public static final String ESTADO_PENDIENTE = "PENDIENTE";
    public static final String FRAGMENT_INDIVIDUO = "Fragment Individuos";
    public static final String FRAGMENT_PAGADAS = "Fragment Pagadas";
    public static final String FRAGMENT_MI_PERFIL = "Fragment Mi Perfil";
    public static final String FRAGMENT_DEBO_ME_DEBEN = "Fragment DEBO-ME DEBEN";
    /**
     * The yes/no flags are lowercase strings, not booleans, so comparisons must match the case
     * exactly.
     */
    public static final String SI = "si";
    public static final String NO = "no";
    public static final String DESCONOCIDO = "DESCONOCIDO";

}
