/*
 * Tracks one player's burst of clicks as a three-state machine. The first click moves IDLE to
 * SHARPENING, a gap of cooldownIdleMs without clicks moves it to COOLDOWN, and a click during
 * COOLDOWN resumes SHARPENING. tick reports true once COOLDOWN has lasted cooldownObservationMs;
 * the caller then settles the session and calls reset. The duration and average rate come from the
 * first and last click times and the click count, and the smoothed rate comes from an
 * exponentially averaged interval.
 */
package com.stone.grindstonesharpener.session;

import com.stone.grindstonesharpener.config.GrindstoneSharpenerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 磨刀会话
 * 记录一次磨刀操作的所有点击信息和计算数据
 */
public class SharpeningSession {
    /**
     * 会话状态机
     */
    public enum State {
        IDLE,       // 等待首次点击
        SHARPENING, // 正在点击中
        COOLDOWN    // 停止点击，等待冷却期
    }

    private final UUID playerId;
    private final List<Long> clickTimestamps = new ArrayList<>();
    private long firstClickTime = -1;
    private long lastClickTime = -1;
    private double smoothInterval = 0.0;
    private State state = State.IDLE;
    private long cooldownStartTime = -1;
    private int clickCount = 0;

    public SharpeningSession(UUID playerId) {
        this.playerId = playerId;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public State getState() {
        return state;
    }

    /**
     * 注册一次点击
     */
    public void registerClick(long now) {
        // The count rises before the state check, so the first click counts as one. The average
        // frequency later divides by count minus one intervals.
        clickCount++;

        if (state == State.IDLE) {
            // 首次点击，记录起始时间
            firstClickTime = now;
            lastClickTime = now;
            clickTimestamps.add(now);
            smoothInterval = 0.0;
            state = State.SHARPENING;
            return;
        }

        // 从COOLDOWN切回SHARPENING
        if (state == State.COOLDOWN) {
            state = State.SHARPENING;
            cooldownStartTime = -1;
        }

        // 计算间隔
        long interval = now - lastClickTime;
        // A click with no positive gap since the last one, such as two in the same millisecond,
        // still counts but leaves the smoothed interval unchanged.
        if (interval > 0) {
            double intervalSeconds = interval / 1000.0;

            // 指数平滑移动平均
            if (smoothInterval <= 0) {
                smoothInterval = intervalSeconds;
            } else {
                // Example: alpha 0.3, a previous smoothed interval of 0.2 s and a new gap of 0.1 s
                // give 0.3 × 0.1 + 0.7 × 0.2 = 0.17 s.
                double alpha = GrindstoneSharpenerConfig.getInstance().smoothAlpha;
                smoothInterval = alpha * intervalSeconds + (1 - alpha) * smoothInterval;
            }
        }

        clickTimestamps.add(now);
        lastClickTime = now;
    }

    /**
     * 推进状态机，检测是否需要进入或退出COOLDOWN
     * @return 如果会话需要立即结算返回true，否则返回false
     */
    public boolean tick(long now) {
        if (state == State.IDLE) {
            return false;
        }

        if (state == State.SHARPENING) {
            // 检测是否进入COOLDOWN
            if (now - lastClickTime >= GrindstoneSharpenerConfig.getInstance().cooldownIdleMs) {
                // Cooldown starts only after cooldownIdleMs have passed since the last click. From
                // SHARPENING, tick always returns false and never asks for settlement.
                state = State.COOLDOWN;
                cooldownStartTime = now;
            }
            return false;
        }

        if (state == State.COOLDOWN) {
            // 检测冷却期是否已满
            if (now - cooldownStartTime >= GrindstoneSharpenerConfig.getInstance().cooldownObservationMs) {
                return true;  // 需要结算
            }
            return false;
        }

        return false;
    }

    /**
     * 获取有效时长（秒）
     */
    public double getEffectiveDuration() {
        // A single click, or clicks all in the same millisecond, give zero duration. A
        // firstClickTime of -1 marks a reset session.
        if (firstClickTime <= 0 || lastClickTime <= firstClickTime) {
            return 0;
        }
        return (lastClickTime - firstClickTime) / 1000.0;
    }

    /**
     * 获取平均频率（次/秒）
     */
    public double getAverageFrequency() {
        if (clickCount < 2) {
            return 0;
        }
        double duration = getEffectiveDuration();
        if (duration <= 0) {
            return 0;
        }
        // This counts intervals, not clicks: 11 clicks spread from 0 ms to 2000 ms give 10 / 2.0 =
        // 5 clicks per second.
        return (clickCount - 1) / duration;
    }

    /**
     * 获取平滑频率（次/秒）
     */
    public double getSmoothFrequency() {
        if (smoothInterval <= 0) {
            return 0;
        }
        // A smoothed interval of 0.25 s gives 4 clicks per second. The result is zero until at
        // least one interval has been measured.
        return 1.0 / smoothInterval;
    }

    /**
     * 有效时长是否短于最小磨刀时间
     */
    public boolean isTooShort() {
        return getEffectiveDuration() < GrindstoneSharpenerConfig.getInstance().minSharpeningDuration;
    }

    /**
     * 会话是否满足结算条件（至少两次点击且时长足够）
     */
    public boolean isValid() {
        return clickCount >= 2 && !isTooShort();
    }

    public int getClickCount() {
        return clickCount;
    }

    public long getFirstClickTime() {
        return firstClickTime;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * 重置会话
     */
    public void reset() {
        state = State.IDLE;
        clickTimestamps.clear();
        firstClickTime = -1;
        lastClickTime = -1;
        smoothInterval = 0.0;
        cooldownStartTime = -1;
        clickCount = 0;
    }
}
