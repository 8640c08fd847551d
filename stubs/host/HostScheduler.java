// Part of the console host that stands in for the game server: the scheduler, driven by the host's ticks.
package host;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs each task on the tick it is due; the host advances the ticks with its wait line. Tasks due
 * on the same tick run in the order they were scheduled.
 */
final class HostScheduler implements BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    private static final class Task implements BukkitTask {
        private final int id;
        private final Runnable runnable;
        private final long period;
        private long due;

        Task(int id, Runnable runnable, long due, long period) {
            this.id = id;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        new Thread(task, "async-task-" + nextId).start();
        return new Task(nextId++, task, -1, 0);
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(nextId++, runnable, currentTick + Math.max(1, delay), period);
        tasks.put(task.id, task);
        return task;
    }

    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks.values())) {
            // A task run earlier in this tick may have cancelled this one.
            if (task.due == currentTick && tasks.containsKey(task.id)) {
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    tasks.remove(task.id);
                }
                task.runnable.run();
            }
        }
    }
}
