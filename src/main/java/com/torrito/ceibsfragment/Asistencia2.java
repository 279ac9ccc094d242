package com.torrito.ceibsfragment;

//Clase que define la asistencia de un alumno a una clase, guardada en "usuarios/<uid>/asistencias/<clase>"
//fecha tiene el formato "dd/MM/yyyy HH:mm" y asistido vale 1 si ha asistido
public class Asistencia2 {

    String nombre;
    String tipo;
    String fecha;
    int asistido;

    public Asistencia2(){}

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getAsistido() {
        return asistido;
    }

    public void setAsistido(int asistido) {
        this.asistido = asistido;
    }

}
