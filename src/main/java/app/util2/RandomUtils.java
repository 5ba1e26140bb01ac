/*
 * Static helpers for random ints in a range and for random strings of uppercase letters and
 * digits. Each call creates a fresh Random.
 */
package app.util2;

import java.util.Random;

public class RandomUtils {

    /**
     * 获取大于等于0小于m的随机数，m不大于0时返回0
     */
    public static int nextInt(int m) {
        if (m > 0) {
            Random random = new Random();
            return random.nextInt(m);
        } else {
            return 0;
        }
    }

    /**
     * 获取大于等于m小于n的随机数，n不大于m时返回0
     */
    public static int nextIntInRange(int m, int n) {
        if (n > m) {
            Random random = new Random();
            // nextInt(n - m) yields 0 to n-m-1, which is then shifted by m, so m=3 and n=7 give 3
            // to 6.
            return random.nextInt(n - m) + m;
        } else {
            return 0;
        }
    }

    public static String randomAlphanumeric(int randomSize) {
        StringBuffer randomBuffer = new StringBuffer();
        Random random = new Random();
        for (int index = 0; index < randomSize; index++) {
            int letterOrNumber = random.nextInt(2);// 0 letter;1 number
            if (letterOrNumber % 2 == 0) {
                // 65 is 'A', so letters run from 'A' to 'Z'. Each position is a letter or a digit
                // with equal chance, and a non-positive size gives "".
                char letter = (char) (65 + random.nextInt(26));
                randomBuffer.append(letter);
            } else {
                int number = random.nextInt(10);
                randomBuffer.append(number);
            }
        }
        return randomBuffer.toString();
    }
}
