package com.torrito.ceibsfragment;

//Clase que define la plantilla para los datos de un usuario guardados en "usuarios/<uid>"
public class Usuarios {

    String nick;

    public Usuarios(){}

    public String getNick() {
        return nick;
    }

}
