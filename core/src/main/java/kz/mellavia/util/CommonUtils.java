package kz.mellavia.util;

/*
коммоновые хелпер функции
*/

public class CommonUtils {
    private CommonUtils() {
       // DO NOTHING
    }

    /*
    функция возвращает а если а не null и b если первое равно null
    NVL
    */
    public static <T> T nvl(T a, T b) {
        // When b is also null, the result is null.
        return a == null ? b : a; 
    }
}
