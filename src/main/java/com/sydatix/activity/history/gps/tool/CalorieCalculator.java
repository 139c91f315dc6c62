/*
 * Estimates calories from a speed value, a duration in seconds and a sport type. The overload
 * without a weight looks up the current user's weight and delegates to the weight-taking overload.
 */
package com.sydatix.activity.history.gps.tool;

import com.sydatix.App;

public class CalorieCalculator {
    public static double computeCalories(double mPerHour, double timeS, int sportType) {
        return computeCalories(App.getInstance2().getCurrentUser().getWeight(), mPerHour, timeS, sportType);
    }


    public static double computeCalories(double weightKg, double mPerHour, double timeS, int sportType) {
        double calories = 0;
        // Speeds of 6 or less always yield 0, whatever the sport type.
        if (mPerHour <= 6) {
            //小于6米
        } else {
            switch (sportType) {
                case 1:
                    // Example: mPerHour 100, weight 60, 3600 s gives (3.5 + 10 + 1.8) / 3.5 × 60 ×
                    // 1 × 1000 ≈ 262286. The result is scaled by 1000, and the service divides the
                    // total by 1000 when reading it.
                    calories = (3.5 + 0.1 * mPerHour + (0.01 * mPerHour) * 1.8) / (3.5) * weightKg * timeS / 3600 * 1000;
                    break;
                // Type 2 has no break, so it falls into the type 3 formula; any other type yields
                // 0.
                case 2:

                case 3:
                    calories = (3.5 + 0.2 * mPerHour + (0.01 * mPerHour) * 0.9) / (3.5) * weightKg * timeS / 3600 * 1000;
                    break;
                default:
                    break;
            }
        }
        return calories;
    }

}
