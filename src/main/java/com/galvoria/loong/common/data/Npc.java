package com.galvoria.loong.common.data;

public class Npc extends AbstractUnit {
}
