package jp.co.jalralio.ruge.activity

// タロット演出の段: 演出している画面を持つ
class CardHurtStep(val activity: TopActivity)
