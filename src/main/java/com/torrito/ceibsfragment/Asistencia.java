package com.torrito.ceibsfragment;

//Clase que define una asistencia leída con el lector QR y guardada en SQLite
public class Asistencia {

    String idClase;
    String idAlumno;
    String fecha;

    public Asistencia(String idClase, String idAlumno, String fecha) {
        this.idClase = idClase;
        this.idAlumno = idAlumno;
        this.fecha = fecha;
    }

    public String getIdClase() {
        return idClase;
    }

    public String getIdAlumno() {
        return idAlumno;
    }

    public String getFecha() {
        return fecha;
    }

}
