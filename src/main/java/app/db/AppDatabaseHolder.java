/*
 * Marks the ReactiveAndroid database named AppDatabase at schema version 1. The class has no
 * members.
 */
package app.db;

import com.reactiveandroid.annotation.Database;

@Database(name = "AppDatabase", version = 1)
public class AppDatabaseHolder {

}
