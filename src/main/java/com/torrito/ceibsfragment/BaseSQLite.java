package com.torrito.ceibsfragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//Base de datos local con las asistencias leídas por el lector QR
public class BaseSQLite extends SQLiteOpenHelper {

    //Las columnas 1, 2 y 3 son id_clase, id_alumno y fecha
    String sqlCrearTabla = "CREATE TABLE asistencia (id INTEGER PRIMARY KEY AUTOINCREMENT, id_clase TEXT, id_alumno TEXT, fecha TEXT)";

    public BaseSQLite(Context context, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlCrearTabla);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        //Solo existe la versión 1
    }
}
