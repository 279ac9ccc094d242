/*
 * Describes a forum thread: the comment fields it inherits, plus a title and a comment count. The
 * count is not set by the constructor but filled in after loading from the number of stored
 * comments.
 */
package com.torrito.ceibsfragment;

//Clase que define la plantilla para los hilos del foro
public class Foro extends ComentariosForo{

    String titulo;
    int numComentarios;

    public Foro(String id, String titulo, String texto, String usuario, String fecha) {
        super(id, texto, usuario, fecha);
        this.titulo = titulo;
    }

    /**
     * Required so the database can build instances when mapping snapshots.
     */
    public Foro(){}

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public int getNumComentarios() {
        return numComentarios;
    }

    public void setNumComentarios(int numComentarios) {
        this.numComentarios = numComentarios;
    }

}
