/* Stand-in for Bukkit's scheduler: runs its tasks on the server's ticks, 20 a second, until they are cancelled by id; "async" tasks run on the ticks too. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final TreeMap<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private int lastID;
	private long tick;

	private class Task {
		private final Runnable runnable;
		private final long period;
		private long next;

		private Task(Runnable runnable, long delay, long period) {
			this.runnable = runnable;
			this.next = BukkitScheduler.this.tick + Math.max(delay, 1);
			this.period = period;
		}
	}

	private int schedule(Runnable runnable, long delay, long period) {
		this.tasks.put(++this.lastID, new Task(runnable, delay, period));
		return this.lastID;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, Math.max(period, 1));
	}

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return scheduleSyncRepeatingTask(plugin, task, delay, period);
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return schedule(task, delay, 0);
	}

	public void cancelTask(int id) {
		this.tasks.remove(id);
	}

	public void cancelTasks() {
		this.tasks.clear();
	}

	/**
	 * Lets ticks pass, each running the tasks that are due in the order they were scheduled.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			this.tick++;
			for (int id : new ArrayList<Integer>(this.tasks.keySet())) {
				Task task = this.tasks.get(id);
				if (task == null || task.next > this.tick) {
					continue;
				}
				if (task.period == 0) {
					this.tasks.remove(id);
				}
				task.next += task.period;
				task.runnable.run();
			}
		}
	}
}
