package com.evvivel.cn.matrix;

class MatrixRunnable implements Runnable {

    final MatrixParams task;

    MatrixRunnable(MatrixParams task) {
        this.task = task;
    }

    @Override
    public void run() {
        MatrixClient.viewClick(task.client, MatrixClient.i, task.params);
    }
}
